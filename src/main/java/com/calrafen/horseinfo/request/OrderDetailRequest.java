/*
 * Requests an order's status and reports it through the inherited icall. On code 1001, the list
 * field is parsed into an OrderDetailBean that is placed in obj with state 1001; every other code
 * and every Volley error reports state 1002.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.OrderDetailBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

public class OrderDetailRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=order&a=getorderstatus";

    public static void getOders(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("1001".equals(code)) {
                    msgInfo.state = "1001";
                    String info = JsonUtils.getJsonStr(response, "list");
                    // Here list is mapped to a single bean rather than a collection, so the server
                    // must send one object in it; state has already been set to 1001 before this
                    // parse runs.
                    OrderDetailBean detailBean = JsonUtils.fromJson(info, OrderDetailBean.class);
                    msgInfo.obj = detailBean;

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
