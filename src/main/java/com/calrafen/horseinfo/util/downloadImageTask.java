/*
 * On a background thread, fetches a bitmap through HttpUtils.getNetWorkBitmap using the first
 * parameter as the address, keeps it in a private field, and returns true whatever the fetch
 * yields.
 */
package com.calrafen.horseinfo.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class downloadImageTask extends AsyncTask<String, Integer, Boolean> {
	
	private Bitmap mDownloadImage;

	/**
	 * 后台执行具体的下载逻辑
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		Bitmap bitmap = HttpUtils.getNetWorkBitmap(params[0]);
		mDownloadImage = bitmap;
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
