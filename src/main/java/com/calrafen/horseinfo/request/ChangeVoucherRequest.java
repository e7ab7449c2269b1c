/*
 * Posts the caller's parameters to the order changevouchers endpoint and reports the result
 * through icall.response, tagged with the caller's tag. The state is "1001" only for a response
 * code of "1001". Any other code, and any Volley error, gives "1002", and neither case attaches a
 * payload.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

public class ChangeVoucherRequest extends BaseRequest{
	public static final String URL = "/index.php?m=MobileApi&c=order&a=changevouchers";
	public static void changeVoucher(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL,map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String str = JsonUtils.getJsonStr(response, "code");
				
				if("1001".equals(str)){
					msgInfo.state = "1001";
				}else{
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
