/*
 * Loads a list of cleaners from the Pony cleaning endpoint and reports it through the inherited
 * icall. On code 200, it walks the datas array by hand with org.json and copies each element's
 * fields into a CleanPeopleBean. The list goes into obj with state 200; any other code or a Volley
 * error gives state 400.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommedCPRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=Pony&a=cleaning";

    public static void request(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("200".equals(code)) {
                    msgInfo.state = "200";
                    List<CleanPeopleBean> list = new ArrayList<>();
                    try {
                        // The whole response is parsed again here so datas can be read as a
                        // JSONArray. If datas is missing or not an array, getJSONArray throws, the
                        // catch only prints, and the result carries state 200 with no obj.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CleanPeopleBean bean = new CleanPeopleBean();
                            // optString returns an empty string for an absent key, so missing
                            // fields become empty strings instead of failing the whole list; the
                            // server key stat is stored through setState.
                            bean.setId(object.optString("id"));
                            bean.setName(object.optString("name"));
                            bean.setAge(object.optString("age"));
                            bean.setProvince_id(object.optString("province_id"));
                            bean.setAvatar(object.optString("avatar"));
                            bean.setDistance(object.optString("distance"));
                            bean.setService_num(object.optString("service_num"));
                            bean.setState(object.optString("stat"));
                            bean.setId_number(object.optString("id_number"));
                            bean.setAddress(object.optString("address"));
                            // optBoolean yields false when is_available is absent or not a
                            // boolean, so such a cleaner reads as unavailable.
                            bean.setIs_available(object.optBoolean("is_available"));
                            list.add(bean);
                        }
                        // obj is assigned only after the loop finishes, so an element that is not
                        // an object discards every entry already built.
                        msgInfo.obj = list;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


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
