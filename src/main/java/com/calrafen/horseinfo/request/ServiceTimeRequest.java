/*
 * Loads service time data from two endpoints, each reporting through the inherited icall with
 * state 400 on a non-matching code or a Volley error. requestServiceTime sends to pony.php via
 * executeString and, on code 200, maps the datas field to one ServerTimeBean.
 * requestServiceTimeTwo sends to a separate schedule path via executeStringNew and, on code 1001,
 * builds a list of ServiceTimewo entries by hand from the list array. Success is 200 for the first
 * and 1001 for the second, while failure is 400 for both.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ServerTimeBean;
import com.calrafen.horseinfo.bean.ServiceTimewo;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTimeRequest extends BaseRequest {

    public final static String URL = "/pony/pony.php";

    public static final String URLTWO = "/api/cleaner/schedule_for_common_service";

    public static void requestServiceTime(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("200".equals(code)) {
                    msgInfo.state = "200";

                    String info = JsonUtils.getJsonStr(response, "datas");
                    ServerTimeBean time = JsonUtils.fromJson(info, ServerTimeBean.class);
                    msgInfo.obj = time;

                } else {
                    msgInfo.state = "400";
                }

                icall.response(msgInfo);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                msgInfo.state = "400";
                icall.response(msgInfo);

            }
        });

    }

    public static void requestServiceTimeTwo(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeStringNew(URLTWO, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The list is created before the code check, so a failed parse under code 1001
                // still yields an empty or partial list rather than null.
                List<ServiceTimewo> list = new ArrayList<ServiceTimewo>();

                String code = JsonUtils.getJsonStr(response, "code");
                if ("1001".equals(code)) {
                    // The state is the server code itself, which in this branch is always 1001.
                    msgInfo.state = code;

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ServiceTimewo timewo = new ServiceTimewo();
                            // getString and getInt throw when a key is absent or, for is_ym, not
                            // convertible to int, which ends the loop; because obj is set after
                            // the catch, entries parsed before the failure are kept.
                            timewo.hour = object.getString("hour");
                            timewo.is_ym = object.getInt("is_ym");
                            timewo.day = object.getString("day");
                            list.add(timewo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msgInfo.obj = list;

                } else {
                    msgInfo.state = "400";
                }

                icall.response(msgInfo);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                msgInfo.state = "400";
                icall.response(msgInfo);

            }
        });

    }

}
