/*
 * Static helpers that convert timestamp strings to and from formatted dates and dp or sp to
 * pixels, check a mobile number and trim trailing zeros from a price.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtils {
	/**
	 * 时间戳转化成时间
	 * */
	public static String formatData(String nlt,String type){
		if(!TextUtils.isEmpty(nlt)){
			// Expects epoch milliseconds; non-numeric text throws a NumberFormatException that is
			// not caught.
			long timestamp = Long.valueOf(nlt);
			SimpleDateFormat format = new SimpleDateFormat(type);
			String date = format.format(timestamp);
			return date;
		}
		return "";
	}
	/**
	 * 时间Date转成时间戳
	 * */
	public static Long formatDataToLong(String endtime,String type){
		try {
			if(!TextUtils.isEmpty(endtime)){
				SimpleDateFormat sdf = new SimpleDateFormat(type);
				Date date = sdf.parse(endtime);
				return date.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached on empty input or after a ParseException, so callers must expect null.
		return null;
	}
	/**
	 * 像素转换
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue){   
		final float scale = context.getResources().getDisplayMetrics().density;   
		// Adding 0.5 before the cast rounds the result: 10.3 dp at density 2.0 gives 21.1, so 21.
		return (int)(dipValue * scale + 0.5f); 
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static float sp2px(Context context, float sp, int unit) {
		float s = context.getResources().getDisplayMetrics().scaledDensity;
		float pxValue = sp * s;
		switch (unit) {
		case TypedValue.COMPLEX_UNIT_DIP:
			pxValue = pxValue * 10f / 18f;
			break;
		default:
			break;
		}
		return pxValue;
	}

	/**
	 * 判断手机号格式是否正确
	 * @param str
	 * @return true为正确
	 */
	public static boolean isMobile(String str) {
		String check = "[1][34578]\\d{9}";
		Pattern regex = Pattern.compile(check);
		// A null str throws on trim; a match needs 11 digits, starting with 1 and then 3, 4, 5, 7
		// or 8.
		Matcher matcher = regex.matcher(str.trim());
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String formatPrice(String price){
		if(TextUtils.isEmpty(price)){
			return price;
		}
		// Only runs when a dot follows the first character: "12.500" becomes "12.5" and "12.00"
		// becomes "12", while "100" keeps its zeros.
		if(price.indexOf(".")>0){
			//正则表达
			price = price.replaceAll("0+?$", "");//去掉多余的0  
			price = price.replaceAll("[.]$", "");//如最后一位是.则去掉 
		}
		return price;
	}
}
