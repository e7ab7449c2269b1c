/*
 * Loads the user's vouchers from the getmyvouchersdata endpoint and reports them through
 * icall.response in a MessageBean tagged with the caller's tag. When the code is "1001", each
 * entry of the "list" array is copied into a Voucherbean and the list goes into obj. The copied
 * fields include voucher_type, discount and max_discount_money. Other codes and Volley errors give
 * "1002".
 */
package com.calrafen.horseinfo.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVounchersRequest extends BaseRequest{
	public static final String URL = "/index.php?m=MobileApi&c=my&a=getmyvouchersdata";
	
	public static void getVouchers(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		
		executeString(URL,map, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				List<Voucherbean> list = new ArrayList<Voucherbean>();
				
				String str = JsonUtils.getJsonStr(response, "code");
				if("1001".equals(str)){
					msgInfo.state = str;
					
					JSONObject object;
					try {
						object = new JSONObject(response);
						JSONArray array = object.getJSONArray("list");
						// Entries keep the server's order. Because optString turns a missing key
						// into an empty string, only a missing "list" array or a non-object entry
						// throws here.
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							
							Voucherbean voucherbean = new Voucherbean();
							
							voucherbean.setId(data.optString("id"));
							voucherbean.setType(data.optString("type"));
							voucherbean.setMoney(data.optString("money"));
							voucherbean.setJtime(data.optString("jtime"));
							//扩展字段
							voucherbean.setVoucher_type(data.optString("voucher_type"));
							voucherbean.setDiscount(data.optString("discount"));
							voucherbean.setMax_discount_money(data.optString("max_discount_money"));
							list.add(voucherbean);
							
						}
						msgInfo.obj = list;
					} catch (JSONException e) {
						// After a parse failure the state stays "1001" and obj is not assigned, so
						// callers should not rely on state alone to find a list.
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
