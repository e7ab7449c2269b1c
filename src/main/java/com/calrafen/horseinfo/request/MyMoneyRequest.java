/*
 * Fetches the user's balance from the pay endpoint and reports it through the shared icall
 * callback inherited from BaseRequest. A code of 1001 yields state 1001 with the money field, read
 * as a string, in obj; any other code or a Volley error yields state 1002.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=pay&a=getmymoney";


    /**
     * Both listeners report through the inherited icall, so it must be set before the response
     * arrives; tag is copied onto the result so the receiver can tell which request answered.
     */
    public static void getMoney(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("1001".equals(code)) {
                    msgInfo.state = "1001";
                    String info = JsonUtils.getJsonStr(response, "list");
                    JSONObject object = null;
                    // If list is not a JSON object, the exception is only printed, so the result
                    // still carries state 1001 but obj stays null.
                    try {
                        object = new JSONObject(info);
                        String id = object.optString("money");
                        msgInfo.obj = id;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    msgInfo.state = "1002";
                }

                icall.response(msgInfo);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                msgInfo.state = "1002";
                icall.response(msgInfo);

            }
        });
    }


}
