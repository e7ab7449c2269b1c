/*
 * Loads a cleaner's schedule from the Pony pb endpoint and passes it to icall.response in a
 * MessageBean tagged with the caller's tag. On code "1001", each element of the "list" array
 * becomes a CleanerWorkTimeBean holding its month and pb strings, and the list is stored in obj.
 * Other codes and Volley errors give "1002".
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanerWorkTimeBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取清洁工的排班
 */
public class CleanerWorkTimeRequest extends BaseRequest{
	public static final String URL = "/index.php?m=MobileApi&c=Pony&a=pb";
	
	public static void getTime(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		
		executeString(URL,map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				// The list is created before the code check but is attached only after the whole
				// array parses. An empty array therefore yields an empty list, not null.
				List<CleanerWorkTimeBean> list = new ArrayList<CleanerWorkTimeBean>();
				String str = JsonUtils.getJsonStr(response, "code");
				if("1001".equals(str)){
					msgInfo.state = "1001";
					
					JSONObject object;
					try {
						object = new JSONObject(response);
						JSONArray array = object.getJSONArray("list");
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							CleanerWorkTimeBean bean = new CleanerWorkTimeBean();
							bean.setMonth(data.optString("month"));
							bean.setPb(data.optString("pb"));
							list.add(bean);
						}
						msgInfo.obj = list;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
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
