/*
 * Downloads an image over a blocking HttpURLConnection and decodes it. It returns null when
 * connecting, reading or decoding fails; an exception thrown for network use on the main thread is
 * also caught and gives null.
 */
package com.calrafen.horseinfo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
	public static Bitmap getBitMapByUrl(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return bitmap;

	}

}
