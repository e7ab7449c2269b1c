/*
 * Reports whether external storage is mounted and how many bytes are free on it.
 */
package com.calrafen.horseinfo.util;

import android.os.Environment;
import android.os.StatFs;

public class SdcardUtil {

	/** SD卡是否已挂载 */
	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡剩余可用空间（字节），未挂载时为 0 */
	public static long getSdcardFreeSize() {
		if (!isSdcardMounted()) {
			return 0;
		}
		try {
			// getAvailableBytes counts only the blocks usable by the app.
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
