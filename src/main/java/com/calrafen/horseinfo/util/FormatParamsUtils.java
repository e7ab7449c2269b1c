package com.calrafen.horseinfo.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

/**
 * Builds signed request parameters, and also gives seven-day date labels and a dp converter. get
 * merges fixed authorization fields with the caller's entries and adds a sign from MD5Utils.Md5
 * over the caller's values, a new nonce, the timestamp and the private key. The nonce and
 * timestamp sit in static fields that each call overwrites.
 */
public class FormatParamsUtils {
	/**授权分类**/
	private static String auth_api_key = "YOUR_API_KEY";
	/**授权随机数(每次请求都不一样)**/
	private static String auth_nonce;
	/**授权密钥**/
	private static String auth_private_key = "YOUR_PRIVATE_KEY";
	/**授权签名方式**/
	private static String auth_sign_method = "MD5";
	/**授权时间**/
	private static long auth_timestamp;
	/**接口提供者**/
	private static String auth_type = "android";
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	/**dp转像素*/
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**获得今天的明天后天 索引0为今天*/
	public static String[] getCurrentDate() {
		String[] date = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		date[0] = "今天";
		date[1] = "明天";
		for (int i = 2; i < 7; i++) {
			Date b = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(b);
			calendar.add(Calendar.DATE, i);
			String format = sdf.format(calendar.getTime());
			// Only the first character is checked, so a zero-padded month drops its zero while the
			// day keeps its own padding.
			if (format.substring(0, 1).equals("0")) {
				format = format.substring(1, format.length());
			}
			date[i] = format;
		}
		return date;
	}
	/**
	 * 根据当前时间显示添加日期
	 * @return
	 */
	public static String[] getCurrentDateList() {
		String[] date = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < 7; i++) {
			Date b = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(b);
			calendar.add(Calendar.DATE, i);
			String format = sdf.format(calendar.getTime());
			date[i] = format;
		}
		return date;
	}
	
	/** 生成带签名的请求参数 */
	public static Map<String,String> get(Map<String,String> map) {
		Map<String,String> params = new HashMap<String, String>();
		auth_timestamp = System.currentTimeMillis();
		auth_nonce = "" + NONCE_RANDOM.nextInt();
		params.put("api_key",auth_api_key);
		params.put("nonce", auth_nonce);
		params.put("method",auth_sign_method);
		params.put("type", auth_type);
		params.put("timestamp", auth_timestamp +"");

		if(map != null){
			// Caller entries go in last, so a caller key such as "type" replaces the fixed field.
			params.putAll(map);
		}
		StringBuilder sb = new StringBuilder();
		if(map != null){
			for(String key : map.keySet()){
				// Only values are joined, in the caller map's iteration order, with a null written
				// as "null". Map {a=x} with nonce 42 and timestamp 1000 signs "x421000" plus the
				// private key.
				sb.append(map.get(key));
			}
		}
        // Logged before the nonce, timestamp and private key are appended.
        LogUtils.i("FormatParamsUtils", "-->>Before MD5："+sb.toString());
		sb.append(auth_nonce).append(auth_timestamp);
		sb.append(auth_private_key);
		params.put("sign",MD5Utils.Md5(sb.toString()));
		return params;
	}
}
