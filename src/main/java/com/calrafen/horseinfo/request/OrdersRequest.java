/*
 * Creates orders and loads the order list, each as a Volley string request whose listeners fill
 * one MessageBean and hand it to a callback. submitOrder reports to the IHttpCall passed in: 1001
 * for success, 1003 with the server's msg for a refusal, and 1002 for a transport error, when it
 * also tries to read msg from the error body. getOrderList uses the 200/400 convention instead and
 * reports to the inherited icall with a Gson-parsed list of OrdersBean.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.IHttpCall;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.JsonUtilsNew;
import com.calrafen.horseinfo.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrdersRequest extends BaseRequest {

    public static void submitOrder(Map<String, String> map, String tag, IHttpCall ihttp) {

        // This local copy shadows the inherited icall, so submitOrder answers only the caller's
        // ihttp; it is final so the anonymous listeners can capture it.
        final IHttpCall icall = ihttp;
        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString("/index.php?m=MobileApi&c=order&a=createorder", map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    String code = JsonUtils.getJsonStr(response, "code");
                    // Server code 1002 is remapped to state 1003, which keeps a refusal with a
                    // message apart from the 1002 used for transport errors; codes other than 1001
                    // and 1002 set no state here.
                    if ("1001".equals(code)) {
                        msgInfo.state = "1001";
                    } else if ("1002".equals(code)) {
                        msgInfo.state = "1003";
                        String msg = JsonUtils.getJsonStr(response, "msg");
                        msgInfo.obj = msg;
                    }
                    icall.response(msgInfo);
                } catch (Exception e) {
                    // If reading the code throws, the raw text is searched for 1001 instead, so a
                    // body containing that digit sequence anywhere counts as success; otherwise a
                    // fixed Chinese retry message becomes obj.
                    if (response.contains("1001")) {
                        msgInfo.state = "1001";
                    }else {
                        msgInfo.state="1003";
                        msgInfo.obj="出错了，请稍后重试";
                    }
                    icall.response(msgInfo);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                msgInfo.state = "1002";
                LogUtils.e("xmkp", "errorMsg:" + error.getMessage());

                try {
                    // networkResponse is null when Volley got no HTTP reply, such as on a timeout;
                    // the exception is then caught, errorMsg stays unset, and state 1002 is still
                    // reported.
                    byte[] bytes = error.networkResponse.data;
                    String str = new String(bytes);
                    LogUtils.e("xmkp", "response:" + str);
                    msgInfo.errorMsg = JsonUtilsNew.getString(str, "msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                icall.response(msgInfo);
            }
        });
    }

    public static void getOrderList(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString("pony/pony.php", map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("200".equals(code)) {
                    msgInfo.state = "200";
                    String info = JsonUtils.getJsonStr(response, "datas");
                    Gson gson = new Gson();
                    List<OrdersBean> list = gson.fromJson(info, new TypeToken<ArrayList<OrdersBean>>() {
                    }.getType());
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
