/*
 * Loads the home page categories from the Pony class1 endpoint and hands them to icall.response in
 * a MessageBean with the caller's tag. On code "200", obj receives whatever JsonUtils.fromJson
 * builds from the "datas" field as HomePageTypeBean. Any other code, or a Volley error, sets state
 * "400" and leaves obj unset.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.HomePageTypeBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

/**
 * 首页的分类
 */
public class HomePageTypeRequest extends BaseRequest{
	public static final String URL = "/index.php?m=MobileApi&c=Pony&a=class1";

	public static void request (Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL,map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				String str = JsonUtils.getJsonStr(response, "code");
				
				if("200".equals(str)){
					msgInfo.state = "200";
					msgInfo.obj = JsonUtils.fromJson(response, HomePageTypeBean.class, "datas");
					
				}else{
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
