/*
 * Shows an image from a URI in an ImageView through xUtils BitmapUtils, and falls back to the
 * launcher icon when the URI equals "". Both methods behave the same and build a new BitmapUtils
 * on every call.
 */
package com.calrafen.horseinfo.util;

import android.content.Context;
import android.widget.ImageView;

import com.calrafen.horseinfo.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {
	private static String imgUri = URLStrings.IP;

	public static void setSrc(Context context, String uri, ImageView img) {
		BitmapUtils mBitmapUtils = new BitmapUtils(context);
		// A null uri throws NullPointerException here.
		if (!uri.equals("")) {
			mBitmapUtils.display(img, uri);
		} else {
			img.setImageResource(R.drawable.ic_launcher);
		}
	}

	public static void setIcon(Context context, String uri, ImageView img) {
		BitmapUtils mBitmapUtils = new BitmapUtils(context);
		if (!uri.equals("")) {
			mBitmapUtils.display(img, uri);
		} else {
			img.setImageResource(R.drawable.ic_launcher);
		}
	}
}
