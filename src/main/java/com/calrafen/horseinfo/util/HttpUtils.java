/*
 * Downloads a bitmap from a URL by handing off to ImageUtil.
 */
package com.calrafen.horseinfo.util;

import android.graphics.Bitmap;

public class HttpUtils {

	/** 下载网络图片，失败时为 null */
	public static Bitmap getNetWorkBitmap(String url) {
		return ImageUtil.getBitMapByUrl(url);
	}
}
