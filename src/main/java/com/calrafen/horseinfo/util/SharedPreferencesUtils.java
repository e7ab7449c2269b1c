/*
 * Static boolean and string reads and string writes over the shared MySharedPreferences store. The
 * context lets the store open itself if init has not run yet.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;

/**
 * 配置读写，存于 MySharedPreferences。
 */
public class SharedPreferencesUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return MySharedPreferences.getInstance().getBoolean(context, key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		// Returns defValue when the key is absent.
		return MySharedPreferences.getInstance().getString(context, key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		MySharedPreferences.getInstance().putString(context, key, value);
	}
}
