/*
 * Wraps one Volley RequestQueue per instance, plus an ImageLoader over the shared BitmapCache, to
 * fetch response text with a GET and load images into views. Successful text goes to the caller's
 * JsonCallBack. A failed request only shows a long toast and never calls the callback, so callers
 * get nothing back on error.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrafen.horseinfo.R;

public class GetJson {
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private Context context;

	public GetJson(Context context) {
		this.context = context;
		// 实例化RequestQueue
		requestQueue = Volley.newRequestQueue(context);
		// 实例化ImageLoader
		imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
	}

	/**
	 * 获取String即json格式
	 * 
	 * @param url
	 * @param callBack
	 */
	public void loadNetWorkData(String url, final JsonCallBack callBack) {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						callBack.getResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "网络异常，请检查您的网络状态", Toast.LENGTH_LONG).show();
					}
				});
		requestQueue.add(request);
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadPic(String url, ImageView imageView) {
		// The launcher icon serves both as the placeholder while loading and as the image shown on
		// error.
		imageLoader.get(url, ImageLoader.getImageListener(imageView,
				R.drawable.ic_launcher, R.drawable.ic_launcher));
	}
}
