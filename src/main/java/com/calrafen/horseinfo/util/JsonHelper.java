/*
 * Parses server JSON strings into order beans, a single long, version info and seven time strings.
 * Each method catches parse errors and returns its default result instead of throwing: an empty
 * list, 0, or a partly filled VersionInfo.
 */
package com.calrafen.horseinfo.util;

import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.bean.VersionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * 得到订单信息
	 * 
	 * @param result
	 * @return
	 */
	public static List<OrdersBean> getorders(String result) {
		List<OrdersBean> pages = new ArrayList<OrdersBean>();
		try {
			JSONObject js = new JSONObject(result);
			String msg = js.optString("code");
			// Any code other than MSG_SUCCESS_NEW yields an empty list. A JSONException partway
			// through the array keeps the orders already added.
			if (CommonConfig.MSG_SUCCESS_NEW.equals(msg)) {
				JSONArray ja = js.getJSONArray("list");
				for (int index = 0; index < ja.length(); index++) {
					OrdersBean page = new OrdersBean();
					JSONObject obj = ja.getJSONObject(index);
					// optString gives "" for a missing key, so absent fields become empty strings
					// rather than null.
					page.setId(obj.optString("id"));
					page.setUid(obj.optString("uid"));
					page.setSubtype(obj.optString("subtype"));
					page.setStarttime(obj.optString("starttime"));
					page.setEndtime(obj.optString("endtime"));
					page.setStime(obj.optString("stime"));
					page.setAddress(obj.optString("address"));
					page.setQnum(obj.optString("qnum"));
					page.setVoucher_money(obj.optString("voucher_money"));
					page.setLat(obj.optString("lat"));
					page.setLng(obj.optString("lng"));
					page.setUseflag(obj.optString("useflag"));
					page.setStatus(obj.optString("status"));
					page.setBuid(obj.optString("buid"));
					page.setName(obj.optString("name"));
					page.setAvatar(obj.optString("avatar"));
					page.setMobile(obj.optString("mobile"));
					page.setFlag(obj.optString("flag"));
					page.setSubtype_name(obj.optString("subtype_name"));
					page.setRemark(obj.optString("remark"));
					page.setIs_comment(obj.optString("is_comment"));
					page.setStatus_num(obj.optString("status_num"));
					// The JSON key here is "isgo", without the underscore that the setter name
					// has.
					page.setIs_go(obj.optString("isgo"));
					page.setType(obj.optString("type"));
					page.setSub_child_id(obj.optString("sub_child_id"));
					page.setSub_child_id_name(obj.optString("sub_child_id_name"));
					page.setComment_content(obj.optString("comment_content"));
					page.setComment_star(obj.optString("comment_star"));
					page.setMonitor_name(obj.optString("monitor_name"));
					page.setDetail_address(obj.optString("detail_address"));
					page.setMonitor_mobile(obj.optString("monitor_mobile"));
					page.setCycle_order_id(obj.optString("cycle_order_id"));
					page.setCycle_order_type(obj.optString("cycle_order_type"));
					pages.add(page);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pages;
	}

	/**
	 * 获取跳数
	 * 
	 * @return
	 */
	public static long getLongNumber(String result) {
		long jumpNum = 0;
		try {
			JSONObject js = new JSONObject(result);
			// optLong gives 0 for a missing or non-numeric "data", and a parse failure also leaves
			// 0, so a 0 result can also mean an error.
			jumpNum = js.optLong("data");
		} catch (Exception e) {
		}
		return jumpNum;
	}

	/**
	 * 检查版本
	 * 
	 * @return
	 */
	public static VersionInfo getVersionInfo(String result) {
		VersionInfo v = new VersionInfo();
		try {
			JSONObject js = new JSONObject(result);
			JSONObject version = js.getJSONObject("version");
			// A missing "version" or "code" throws from get, so the catch returns v with its
			// default fields.
			int code = version.get("code") == null ? 0 : version.optInt("code");
			v.code = code;
			// Fields are set in order, so a missing or non-string "name" or "url" returns v with
			// code, and maybe name, already set.
			v.name = (String) version.get("name");
			v.url = (String) version.get("url");
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * 7天时间
	 * 
	 * @return
	 */
	public static List<String> getTime(String result) {
		List<String> time = new ArrayList<String>();
		try {
			JSONObject all = new JSONObject(result);
			// Without a "datas" object the list comes back empty; otherwise it always has seven
			// entries, with "" for each missing mouth_ key.
			JSONObject datas = all.getJSONObject("datas");
			time.add(datas.optString("mouth_0"));
			time.add(datas.optString("mouth_1"));
			time.add(datas.optString("mouth_2"));
			time.add(datas.optString("mouth_3"));
			time.add(datas.optString("mouth_4"));
			time.add(datas.optString("mouth_5"));
			time.add(datas.optString("mouth_6"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return time;
	}
}
