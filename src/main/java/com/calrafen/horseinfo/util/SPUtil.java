/*
 * Static boolean get and put over the shared MySharedPreferences store.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;

/**
 * 按默认值的类型读写配置，存于 MySharedPreferences。
 */
public class SPUtil {

	public static void put(Context context, String key, boolean value) {
		MySharedPreferences.getInstance().putBoolean(context, key, value);
	}

	/**
	 * The boolean comes back boxed as Object, so callers cast it to Boolean.
	 */
	public static Object get(Context context, String key, boolean defaultValue) {
		return MySharedPreferences.getInstance().getBoolean(context, key, defaultValue);
	}
}
