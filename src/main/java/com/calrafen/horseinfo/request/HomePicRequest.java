/*
 * Loads the home page carousel images from the pony lb endpoint and returns them through
 * icall.response in a MessageBean tagged with the caller's tag. With code "1001", Gson parses the
 * text of the "list" field into a list of PicBean stored in obj. Other codes and Volley errors
 * give "1002" and no list.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.PicBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取首页轮播图片
 */
public class HomePicRequest extends BaseRequest {
	public static final String URL = "/index.php?m=MobileApi&c=pony&a=lb";

	public static void getPic(Map<String, String> map, String tag) {
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL, map, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String code = JsonUtils.getJsonStr(response, "code");
				if ("1001".equals(code)) {
					msgInfo.state = "1001";
					String str = JsonUtils.getJsonStr(response,"list");
					Gson gson = new Gson();
					// The anonymous TypeToken subclass carries the full ArrayList<PicBean> type,
					// so Gson can create PicBean elements rather than generic maps.
					List<PicBean> propsList = gson.fromJson(str,	new TypeToken<ArrayList<PicBean>>() {}.getType());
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
