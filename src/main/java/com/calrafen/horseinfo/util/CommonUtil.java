/*
 * Reports network availability as a 0/1 int by delegating to NetWorkUtil.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;

public class CommonUtil {

	/**
	 * 网络是否可用：0 为无网络，1 为有网络（同 NetWorkUtil.isNetworkConnected）。
	 */
	public static int isNetworkAvailable(Context context) {
		return NetWorkUtil.isNetworkConnected(context) ? 1 : 0;
	}
}
