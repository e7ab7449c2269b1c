/*
 * Fetches the user's invoice list and submits invoice applications, each through its own endpoint,
 * and answers every call through icall.response with a MessageBean tagged by the caller. getList
 * turns each element of the "list" array into a FreeReceiptBean.Receipt and stores the list in
 * obj. applyInvoice stores the server's "msg" text in obj. In both, the state is "1001" only for a
 * response code of "1001", and "1002" otherwise, including on Volley errors.
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.FreeReceiptBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRequest extends BaseRequest{

	public static final String URL = "/index.php?m=MobileApi&c=my&a=getmyinvoicelist";
	public static final String APPLY_URL = "/index.php?m=MobileApi&c=my&a=invoicepost";
	
	public static void getList(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(URL,map,tag, new Response.Listener<String>() {
			// The array lives on the listener instance rather than in onResponse, and it is
			// reassigned before each read.
			private JSONArray array;
			@Override
			public void onResponse(String content) {
				List<FreeReceiptBean.Receipt> list = new ArrayList<FreeReceiptBean.Receipt>();
				if("1001".equals(JsonUtils.getJsonStr(content, "code"))){
					msgInfo.state = "1001";
					
					try {
						JSONObject  object = new JSONObject(content);
						array = object.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonobject = array.getJSONObject(i);
							
							FreeReceiptBean.Receipt receipt = new FreeReceiptBean.Receipt();
							
							// Unlike optString, getString and getDouble throw when a key is
							// missing. One incomplete entry therefore aborts the whole list,
							// leaving obj unassigned while the state remains "1001".
							receipt.address = jsonobject.getString("address");
							receipt.buid = jsonobject.getString("buid");
							receipt.id = jsonobject.getString("id");
							// real_money is read as a double, and getDouble also accepts a numeric
							// string such as "12.5", yielding 12.5.
							receipt.real_money = jsonobject.getDouble("real_money");
							receipt.service_data = jsonobject.getString("service_data");
							receipt.starttime = jsonobject.getString("starttime");
							receipt.state = jsonobject.getString("state");
							receipt.status = jsonobject.getString("status");
							receipt.stime = jsonobject.getString("stime");
							receipt.subtype = jsonobject.getString("subtype");
							receipt.starttime = jsonobject.getString("starttime");
							receipt.uid = jsonobject.getString("uid");
							receipt.useflag = jsonobject.getString("useflag");
							
							list.add(receipt);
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
	
	//发票的申请
	public static void applyInvoice(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		executeString(APPLY_URL,map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String content) {
				
				if("1001".equals(JsonUtils.getJsonStr(content, "code"))){
					msgInfo.state = "1001";
					
					// The server's msg text becomes obj, so a caller of applyInvoice receives a
					// String here, not a list.
					String str = JsonUtils.getJsonStr(content, "msg");
					msgInfo.obj = str;
					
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
