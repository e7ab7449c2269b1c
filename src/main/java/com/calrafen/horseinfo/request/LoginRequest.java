/*
 * Logs a user in through userset.php and hands the result to icall.response in a MessageBean
 * tagged with the caller's tag. On code "200", a UserInfo is filled from the first element of the
 * "datas" array plus two top-level fields, then stored in obj. Any other code, or a Volley error,
 * gives state "400" with no user.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    public static final String URL = "/pony/userset.php";//方法的路径



    public static void request(Map<String, String> map, String tag) {
        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String str = JsonUtils.getJsonStr(response, "code");

                if ("200".equals(str)) {
                    msgInfo.state = "200";

                    UserInfo info =new  UserInfo();
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("datas");
                        // Only the first entry of datas is used. An empty or missing datas array
                        // throws JSONException here, before any field is copied.
                        JSONObject data = array.getJSONObject(0);
                        info.setId(data.optString("id"));
                        info.setMobile(data.optString("mobile"));
                        info.setCreate_time(data.optString("create_time"));
                        // verify_code and access_token are read from the top-level response
                        // object, not from the datas entry.
                        info.setVerify_code(object.optString("verify_code"));
                        info.setAccess_token(object.optString("access_token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // obj is set even when parsing failed, so it may hold a UserInfo with only
                    // some fields filled, or with none.
                    msgInfo.obj=info;
                } else {
                    msgInfo.state = "400";
                }

                icall.response(msgInfo);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                msgInfo.state="400";
                icall.response(msgInfo);
            }

        });
    }




}
