/*
 * Submits user feedback to the Pony feedback endpoint and reports back through icall.response,
 * tagged with the caller's tag.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

/**
 * 意见反馈提交用户的反馈
 */
public class FeddBack extends BaseRequest{

	public static final String URL = "/index.php?m=MobileApi&c=Pony&a=feedback";
	
	public static void pstContent(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL,map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				String str = JsonUtils.getJsonStr(response, "code");
				// Both branches copy the server's code unchanged, so callers see "200" or whatever
				// other code came back. Only a Volley error produces "1002".
				if("200".equals(str)){
					msgInfo.state = str;
				}else{
					msgInfo.state = str;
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
