/*
 * Requests payment parameters from the wxpay endpoint and reports them through the inherited
 * icall. On code 1001, it reads the list field as a JSON object and copies its appid, noncestr,
 * package, partnerid, prepayid, timestamp, sign and code values into a WeiXinBean. The bean goes
 * into obj with state 1001; any other code or a Volley error reports 1002.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.WeiXinBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXingRequest extends BaseRequest {

    public final static String URL = "/index.php?m=MobileApi&c=pay&a=wxpay";

    public static void weixinRecharge(Map<String, String> map, String tag) {

        final MessageBean msgInfo = new MessageBean();
        msgInfo.tag = tag;

        executeString(URL, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String code = JsonUtils.getJsonStr(response, "code");
                if ("1001".equals(code)) {
                    msgInfo.state = "1001";

                    String info = JsonUtils.getJsonStr(response, "list");
                    WeiXinBean bean=new WeiXinBean();
                    try {
                        JSONObject jsonObject=new JSONObject(info);
                        // optString turns any absent key into an empty string, so a partial object
                        // still produces a bean. The package value goes into setPack, and the
                        // inner code key is separate from the envelope code checked above.
                        bean.setAppid(jsonObject.optString("appid"));
                        bean.setNoncestr(jsonObject.optString("noncestr"));
                        bean.setPack(jsonObject.optString("package"));
                        bean.setPartnerid(jsonObject.optString("partnerid"));
                        bean.setPrepayid(jsonObject.optString("prepayid"));
                        bean.setTimestamp(jsonObject.optString("timestamp"));
                        bean.setSign(jsonObject.optString("sign"));
                        bean.setCode(jsonObject.optString("code"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The bean is attached even when list fails to parse, in which case its fields
                    // are left as constructed.
                    msgInfo.obj = bean;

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
