/*
 * Sends a request to the Pony pn endpoint and reports a bare outcome through the inherited icall,
 * using the 200/400 convention rather than 1001/1002. The state is 200 when the server code is
 * 200, 400 for any other code, and 400 for a Volley error. No obj is set, so receivers can only
 * branch on state.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

public class ReViewRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=Pony&a=pn";

    public static void review(Map<String, String> map,String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("200".equals(code)) {
                    msgInfo.state = "200";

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
