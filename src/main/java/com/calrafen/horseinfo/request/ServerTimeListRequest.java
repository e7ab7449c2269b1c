/*
 * Fetches a list of time entries from the Pony jsstime endpoint and reports it through the
 * inherited icall. Code 1001 gives state 1001 with a Gson-parsed list of STBean in obj. Code 1003
 * gives state 1003 with the server's msg in obj, and a Volley error gives 1002.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.STBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerTimeListRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=Pony&a=jsstime";

    public static void getTimeList(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("1001".equals(code)) {
                    msgInfo.state = "1001";
                    String info = JsonUtils.getJsonStr(response, "list");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the ArrayList<STBean> type at
                    // runtime, which Gson needs in order to build STBean elements instead of
                    // generic maps.
                    List<STBean> datas = gson.fromJson(info, new TypeToken<ArrayList<STBean>>() {
                    }.getType());
                    msgInfo.obj = datas;

                } else if ("1003".equals(code)) {
                    String errorInfo = JsonUtils.getJsonStr(response, "msg");
                    msgInfo.state = "1003";
                    msgInfo.obj = errorInfo;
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
