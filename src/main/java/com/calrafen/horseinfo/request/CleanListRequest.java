/*
 * Loads the sub-services of one category with executeStringNewGet. All inputs travel in the query
 * string: the map's id and a max_support_service_version of 4. Gson parses the response's "data"
 * field into a list of HomePageTypeBean, which is stored in obj. A Volley error gives state "400".
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.HomePageTypeBean;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//家政清洁
public class CleanListRequest extends BaseRequest {

    public static final String URL = "/services/subservices";//方法的路径


    /**
     * 初始化数据
     *
     * @param map
     * @param tag
     */
    public static void request(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;


        // Only the map's "id" is used, and it is appended as is, which is why null params are
        // passed. A missing id puts the text "null" into the query, giving
        // ?id=null&max_support_service_version=4.
        executeStringNewGet(URL+"?id="+map.get("id")+ "&max_support_service_version=4", null, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String datas) {

                LogUtils.d("xmkp", "datas:" + datas);
                /**解析数据　取出 data 字段里的列表*/
                msgInfo.state="200";
                // State is "200" for any successful HTTP response whose "data" is a list (or
                // missing); any other "data" makes it "400".
                String str = JsonUtils.getJsonStr(datas, "data");

                // The anonymous TypeToken keeps the ArrayList element type at runtime, so Gson
                // builds HomePageTypeBean objects rather than generic maps.
                Gson gson = new Gson();
                try {
                    List<HomePageTypeBean> propsList = gson.fromJson(str,
                            new TypeToken<ArrayList<HomePageTypeBean>>() {
                            }.getType());
                    msgInfo.obj = propsList;
                } catch (JsonSyntaxException e) {
                    // obj is not assigned on a parse failure, so callers must check state before
                    // reading it.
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
