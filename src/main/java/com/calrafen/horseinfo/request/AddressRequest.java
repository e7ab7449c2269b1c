/*
 * Sends a request for an SMS verification code to /new/api/sendsms and reports the outcome through
 * icall.response, using a MessageBean that carries the caller's tag. The state is "200" only when
 * the response's code field is "200". Every other code, and every Volley error, becomes "400".
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

/**
 * 获取短信验证码
 */
public class AddressRequest extends BaseRequest{



	public static void sendSMSrequest(Map<String, String> map, String tag) {
		final MessageBean msgInfo = new MessageBean();

		msgInfo.tag = tag;
		

		executeString("/new/api/sendsms", map, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// A code of "400" is reported as state "400" straight away.
				if("400".equals(JsonUtils.getJsonStr(response, "code"))){
					msgInfo.state = "400";
				}else{
					String str = JsonUtils.getJsonStr(response, "code");

					// Any code other than "200", including one that is absent or unexpected, also
					// ends as "400".
					if("200".equals(str)){
						
						msgInfo.state = str;
						
					}else{
						msgInfo.state = "400";
					}
				}
				icall.response(msgInfo);
			}
			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				msgInfo.state = "400";
				icall.response(msgInfo);
			}
		}
		);
	}
}
