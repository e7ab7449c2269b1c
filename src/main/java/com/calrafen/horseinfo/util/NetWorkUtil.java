/*
 * Checks the active network in ConnectivityManager for a live connection, treating a null context,
 * null manager or no active network as offline.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 当前是否有已连接的网络。context 为空时按无网络处理。
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, for example in airplane mode.
		return info != null && info.isConnected();
	}
}
