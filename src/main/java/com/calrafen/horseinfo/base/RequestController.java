/*
 * Holds one Volley RequestQueue for the whole app, built with the application context so it does
 * not keep an Activity alive. init must run before addRequest. Requests are tagged when they are
 * added so that cancelAll can drop every request for one tag together.
 */
package com.calrafen.horseinfo.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列。MyApplication 启动时 init，BaseRequest 按 tag 加入请求，
 * 界面销毁时 BaseAct 按 tag 取消。
 */
public class RequestController {

	private static RequestQueue requestQueue;

	/**
	 * Calling init again stops the old queue's threads before replacing it, so worker threads do
	 * not pile up.
	 */
	public static synchronized void init(Context context) {
		// 重复初始化时先停掉旧队列的线程
		if (requestQueue != null) {
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static void addRequest(Request request, String tag) {
		if (requestQueue == null) {
			// Fails fast rather than dropping the request silently when init has not run.
			throw new IllegalStateException("RequestController.init() has not been called");
		}
		request.setTag(tag);
		requestQueue.add(request);
	}

	/**
	 * A null tag or a queue that was never initialised is ignored.
	 */
	public static void cancelAll(String tag) {
		if (requestQueue != null && tag != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
