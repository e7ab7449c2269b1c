/*
 * Sends a payment request to the URL path through the inherited executeString and hands the
 * outcome to icall as a MessageBean that carries the caller's tag. A response whose "code" equals
 * MSG_SUCCESS_NEW gets the success state and its "list" JSON parsed into a ZhiFuBaoBean. Any other
 * code, or a Volley error, gets MSG_ERROR_NEW with obj left unset.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ZhiFuBaoBean;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

public class ZhifubaoRequest extends BaseRequest{
	public static final String URL = "/index.php?m=MobileApi&c=pay&a=alipay";

	/**
	 * 支付宝支付
	 * */
	public static void zhifu(Map<String, String> params, final String tag){
		// One bean per call, captured by both listeners, so whichever listener fires fills it and
		// sends it.
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL,params,tag,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String code = JsonUtils.getJsonStr(response, "code");
				if (CommonConfig.MSG_SUCCESS_NEW.equals(code)) {
					msgInfo.state = CommonConfig.MSG_SUCCESS_NEW;
					String jsonStr = JsonUtils.getJsonStr(response, "list");
					msgInfo.obj = JsonUtils.fromJson(jsonStr, ZhiFuBaoBean.class);
				} else {
					msgInfo.state = CommonConfig.MSG_ERROR_NEW;
				}
				icall.response(msgInfo);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				msgInfo.state = CommonConfig.MSG_ERROR_NEW;
				icall.response(msgInfo);
			}
		});
	}
}
