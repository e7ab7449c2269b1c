/*
 * Builds and queues Volley requests against the configured server base URLs. A Bearer
 * Authorization header is attached whenever the current user has an access token. Each helper
 * prefixes the path with a base URL and wraps the caller's listeners in a JSON or string request.
 * Params pass through FormatParamsUtils, caching is turned off, and the request goes to
 * RequestController under the caller's tag. The string helpers first check connectivity and fail
 * fast through the error listener with a toast; the JSON helper queues without that check.
 */
package com.calrafen.horseinfo.base;

import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.FormatParamsUtils;
import com.calrafen.horseinfo.util.LogUtils;
import com.calrafen.horseinfo.util.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseRequest {

	/**
	 * Protected and static, so one callback is shared by every subclass; set through setIcall and
	 * not read in this class.
	 */
	protected static IHttpCall icall ;

	/**
	 * Created when the class loads, so it is bound to the Looper of whichever thread first loads
	 * BaseRequest; offline toasts are posted through it.
	 */
	private static Handler handler = new Handler();

	public static void setIcall(IHttpCall icall) {
		BaseRequest.icall = icall;
	}

	protected static void executeString(String urlString,
							   final String tag, Response.Listener<String> listener,
							   Response.ErrorListener errorListener) {
		// Passing null datas selects the branch that sends no params.
		executeString(urlString,null,tag,listener,errorListener);
	}

	protected static void execute(String urlString,
								  final String tag, Response.Listener<JSONObject> listener,
								  Response.ErrorListener errorListener) {
		execute(urlString,null,tag,listener,errorListener);
	}


	protected static void execute(String urlString,Map<String, String> datas,
								  final String tag, Response.Listener<JSONObject> listener,
								  Response.ErrorListener errorListener) {
		// The path is appended as-is, with no separator added: a path "user/info" becomes
		// SERVER_URL followed directly by "user/info", so the slash must come from one side.
		String url = CommonConfig.SERVER_URL+urlString;
		LogUtils.d("xmkp", "url:"+url);
		JsonObjectRequest request = null;
		if(datas== null){
			// With no datas the JSON body is null and only the token header is sent.
			request = new JsonObjectRequest(Request.Method.POST, url, null,listener, errorListener){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					// The token is read when Volley asks for headers, not when the request is
					// built.
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
		}else{
			// Params are formatted once here, and the same map feeds both getParams and getBody.
			final Map<String, String> encodeDatas = FormatParamsUtils.get(datas);
			request = new JsonObjectRequest(Request.Method.POST, url, null,listener, errorListener){

				@Override
				protected Map<String, String> getParams() {
					return encodeDatas;
				}

				// The params go as a form body, as for the string helpers (the JSON body is empty).
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

				@Override
				public byte[] getBody() {
					Uri.Builder body = new Uri.Builder();
					for (Map.Entry<String, String> e : encodeDatas.entrySet()) body.appendQueryParameter(e.getKey(), e.getValue());
					// Uri.Builder percent-encodes each key and value and joins them with = and &,
					// so entries a=1 and b=x y become the body a=1&b=x%20y.
					return body.build().getEncodedQuery().getBytes();
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
			LogUtils.d("xmkp","datas:"+datas.toString());
		}
		// Every request built here skips the cache, so each call reaches the server.
		request.setShouldCache(false);
		RequestController.addRequest(request, tag);
	}



	protected static void executeString(String urlString,Map<String, String> datas,
							   final String tag, Response.Listener<String> listener,
							   Response.ErrorListener errorListener) {
		// Offline, the error listener is called at once on the caller's thread with an empty
		// VolleyError and nothing is queued, so listeners must cope with an error that has no
		// network response.
		if(!NetWorkUtil.isNetworkConnected(MyApplication.contex)){
			errorListener.onErrorResponse(new VolleyError());
			// The toast is posted rather than shown directly so it runs on the handler's thread.
			handler.post(new Runnable() {
				@Override
                public void run() {
					Toast.makeText(MyApplication.contex, "网络不给力!", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		String url = CommonConfig.SERVER_URL+urlString;
		LogUtils.d("xmkp", "url:"+url);
		StringRequest request = null;
		if(datas== null){
			request = new StringRequest(Request.Method.POST, url, listener, errorListener){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
		}else{
			final Map<String, String> encodeDatas = FormatParamsUtils.get(datas);

			// StringRequest sends the getParams map as a URL-encoded form body using Volley's
			// default encoding.
			request = new StringRequest(Request.Method.POST, url, listener, errorListener){
				@Override
				protected Map<String, String> getParams() {
					return encodeDatas;
				}
				// Overrides Volley's getHeaders even without the annotation.
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
			LogUtils.d("xmkp","datas:" +datas.toString());
		}
		request.setShouldCache(false);
		RequestController.addRequest(request, tag);
	}


	/**
	 * Same flow as executeString, but against the second base URL, SERVER_URL_NEW.
	 */
	protected static void executeStringNew(String urlString,Map<String, String> datas,
										   final String tag, Response.Listener<String> listener,
										   Response.ErrorListener errorListener) {
		if(!NetWorkUtil.isNetworkConnected(MyApplication.contex)){
			errorListener.onErrorResponse(new VolleyError());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.contex, "网络不给力!", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		String url = CommonConfig.SERVER_URL_NEW+urlString;
		LogUtils.d("xmkp", "url:"+url);
		StringRequest request = null;
		if(datas== null){
			request = new StringRequest(Request.Method.POST, url, listener, errorListener){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
		}else{
			final Map<String, String> encodeDatas = FormatParamsUtils.get(datas);

			request = new StringRequest(Request.Method.POST, url, listener, errorListener){
				@Override
				protected Map<String, String> getParams() {
					return encodeDatas;
				}
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
			LogUtils.d("xmkp","datas:" +datas.toString());
		}
		request.setShouldCache(false);
		RequestController.addRequest(request, tag);
	}

	/**
	 * Public, unlike the other helpers, and the only one that uses GET.
	 */
	public static void executeStringNewGet(String urlString,Map<String, String> datas,
										   final String tag, Response.Listener<String> listener,
										   Response.ErrorListener errorListener) {
		if(!NetWorkUtil.isNetworkConnected(MyApplication.contex)){
			errorListener.onErrorResponse(new VolleyError());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.contex, "网络不给力!", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		String url = CommonConfig.SERVER_URL_NEW+urlString;
		LogUtils.d("xmkp", "url:"+url);
		StringRequest request = null;
		if(datas== null){
			request = new StringRequest(Request.Method.GET, url, listener, errorListener){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
		}else{
			final Map<String, String> encodeDatas = FormatParamsUtils.get(datas);
			// A GET has no body: the params go into the query string.
			Uri.Builder query = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> e : encodeDatas.entrySet()) query.appendQueryParameter(e.getKey(), e.getValue());
			// The params are appended after any query already in the URL: a base path p with
			// params a=1 and b=2 becomes p?a=1&b=2.
			url = query.build().toString();

			// getParams is still overridden, but Volley only uses params to build a body, which
			// this GET does not send.
			request = new StringRequest(Request.Method.GET, url, listener, errorListener){
				@Override
				protected Map<String, String> getParams() {
					return encodeDatas;
				}
				public Map<String, String> getHeaders() throws AuthFailureError{
					Map<String, String> headers = new HashMap<String , String>();
					if(AppGlobal.getInstance().userInfo!=null && AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						headers.put("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());
					}
					return headers;
				}
			};
			LogUtils.d("xmkp","datas:" +datas.toString());
		}
		request.setShouldCache(false);
		RequestController.addRequest(request, tag);
	}
}
