/*
 * Holds the single SharedPreferences handle behind SPUtil and SharedPreferencesUtils. init opens
 * it from the application context. Each package-private getter and setter goes through getSp,
 * which opens the handle itself if init has not run.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的 SharedPreferences（文件 CommonConfig.SP_NAME）。
 * MyApplication 启动时 init；SPUtil 和 SharedPreferencesUtils 都读写这里。
 */
public class MySharedPreferences {

	private static MySharedPreferences instance;
	/**
	 * Null until init or the first getSp call.
	 */
	private SharedPreferences sp;

	private MySharedPreferences() {
	}

	public static synchronized MySharedPreferences getInstance() {
		if (instance == null) {
			instance = new MySharedPreferences();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context keeps this long-lived singleton from holding an Activity.
		sp = context.getApplicationContext().getSharedPreferences(CommonConfig.SP_NAME, Context.MODE_PRIVATE);
	}

	/** 还未 init 时用传入的 context 打开 */
	SharedPreferences getSp(Context context) {
		if (sp == null) {
			init(context);
		}
		return sp;
	}

	boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	void putBoolean(Context context, String key, boolean value) {
		// apply writes to disk in the background, but the new value is visible to reads here at
		// once.
		getSp(context).edit().putBoolean(key, value).apply();
	}

	String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).apply();
	}
}
