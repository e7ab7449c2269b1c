/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader. It uses one
 * process-wide instance whose LruCache drops the least recently used entries once the total bitmap
 * bytes pass the limit.
 */
package com.calrafen.horseinfo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存（按字节计，最多用可用内存的 1/8）
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// A 256 MB heap limit gives 32 MB. The min keeps the int cast from overflowing on very
		// large heaps.
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes to match the byte-based maxSize; without this override the limit
				// would be an entry count.
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
