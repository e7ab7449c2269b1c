/*
 * Fetches the voucher to apply to an order from the tjvoucher endpoint and returns a MessageBean
 * through icall.response. When the response code is "1001", the "list" field is read as a single
 * JSON object and copied field by field into a ChooseVoucherBean stored in obj. Any other code, or
 * a Volley error, gives state "1002" with no bean.
 */
package com.calrafen.horseinfo.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ChooseVoucherBean;
import com.calrafen.horseinfo.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseVoucerRequest extends BaseRequest{

	public static void chooseVoucher(Map<String,String> map,String tag){
		final MessageBean msgInfo = new MessageBean();
		msgInfo.tag = tag;
		
		executeString("/index.php?m=MobileApi&c=my&a=tjvoucher",map,tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				Log.e("代金券", response);
				
				String str = JsonUtils.getJsonStr(response, "code");
				
				if("1001".equals(str)){
					msgInfo.state = str;
					
					JSONObject object;
					try {
						object = new JSONObject(response);
						
						// If "list" is not a JSON object, this throws JSONException, which is
						// caught below. The state then stays "1001" and obj is not assigned.
						JSONObject data = object.getJSONObject("list");
						
						if("".equals(object.getString("list"))){
							msgInfo.obj = null;
						}else{
							ChooseVoucherBean bean = new ChooseVoucherBean();
							
							// optString returns an empty string for a missing key, so an absent
							// field leaves that bean property empty instead of throwing.
							bean.setId(data.optString("id"));
							bean.setMoney(data.optString("money"));
							bean.setType(data.optString("type"));
							bean.setJtime(data.optString("jtime"));
							bean.setTtime(data.optString("ttime"));
							//扩展字段
							bean.setVoucher_type(data.optString("voucher_type"));
							bean.setMax_discount_money(data.optString("max_discount_money"));
							bean.setDiscount(data.optString("discount"));
							
							msgInfo.obj = bean;
						}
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
