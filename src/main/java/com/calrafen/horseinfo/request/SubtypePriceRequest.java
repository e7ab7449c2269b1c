/*
 * Queries the Pony getprice endpoint in two forms that share the URL, status mapping and callback.
 * Code 1001 gives state 1001 with the list field parsed by Gson into obj, and any other code or a
 * Volley error gives 1002. getSubTypePrice parses elements as SubtypePriceBean and
 * getSubTypeToolInfo as SubtypeToolBean, so the element type comes only from which method is
 * called, not from the response.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.SubtypePriceBean;
import com.calrafen.horseinfo.bean.SubtypeToolBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubtypePriceRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=Pony&a=getprice";

    public static void getSubTypePrice(Map<String, String> map, String tag) {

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
                    // The TypeToken subclass carries ArrayList<SubtypePriceBean> to Gson at
                    // runtime; a plain List.class would lose the element type to erasure.
                    List<SubtypePriceBean> datas = gson.fromJson(info, new TypeToken<ArrayList<SubtypePriceBean>>() {
                    }.getType());
                    msgInfo.obj = datas;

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

    /**
     * Sends to the same URL as getSubTypePrice, so any difference in what the server returns has
     * to come from the entries in map.
     */
    public static void getSubTypeToolInfo(Map<String, String> map, String tag) {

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
                    // Gson fills only the SubtypeToolBean fields whose names match keys in each
                    // element; keys without a matching field are ignored.
                    List<SubtypeToolBean> datas = gson.fromJson(info, new TypeToken<ArrayList<SubtypeToolBean>>() {
                    }.getType());
                    msgInfo.obj = datas;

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
