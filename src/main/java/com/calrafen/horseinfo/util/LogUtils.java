/*
 * Wraps android.util.Log at info, debug and error levels; each prints only while
 * CommonConfig.SHOW_LOG is true.
 */
package com.calrafen.horseinfo.util;

import android.util.Log;

/**
 * 日志工具，由 CommonConfig.SHOW_LOG 统一开关。
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		if (CommonConfig.SHOW_LOG) {
			// String.valueOf turns a null message into "null", since Log throws on a null message.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (CommonConfig.SHOW_LOG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (CommonConfig.SHOW_LOG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
