/*
 * Fetches a comment list from the getcommentlist endpoint and passes a MessageBean to
 * icall.response with the caller's tag. For code "1001", Gson turns the raw "list" text into a
 * list of ReViewBean held in obj. Other codes and Volley errors give "1002" with no payload.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ReViewBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取评论
 */
public class GetReviewRequest extends BaseRequest{

	public static final String URL ="/index.php?m=MobileApi&c=pony&a=getcommentlist";
	
	public static void getReview(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL,map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				String code = JsonUtils.getJsonStr(response, "code");
				if ("1001".equals(code)) {
					msgInfo.state = "1001";
					String str = JsonUtils.getJsonStr(response,"list");		
					Gson gson = new Gson();
					// Gson maps JSON keys onto ReViewBean fields by name. If getJsonStr returns
					// null or an empty string, Gson returns null, so obj is null while the state
					// is still "1001".
					List<ReViewBean> propsList = gson.fromJson(str,new TypeToken<ArrayList<ReViewBean>>(){}.getType());
					msgInfo.obj = propsList;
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
