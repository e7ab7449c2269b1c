/*
 * Calls the price formula endpoint and reports only success or failure through the inherited
 * icall: state 1001 when the server answers 1001, and 1002 for any other code or a Volley error.
 * No data from the body is kept.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

public class PriceFormulaRequest extends BaseRequest {

    public static void getPrice(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString("/index.php?m=MobileApi&c=my&a=priceformula", map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("1001".equals(code)) {
                    // Assigning code here is the same as assigning the literal 1001, since this
                    // branch is entered only when they match.
                    msgInfo.state = code;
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
