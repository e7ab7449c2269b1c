/*
 * Submits a payment order and reports the outcome through the inherited icall callback. The
 * server's code is passed straight through as the state instead of being mapped to 1001 or 1002; a
 * Volley error reports 1002.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

public class MyPayRequest extends BaseRequest {

    public static final String URL = "/index.php?m=MobileApi&c=pay&a=payorder";

    public static void pay(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                // No obj is attached, so receivers can only branch on state, and any code the
                // server sends, such as 1003, reaches them unchanged.
                msgInfo.state = code;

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
