/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack: told on the main thread
 * when BitmapUtils.display(view, uri, callBack) has loaded the picture or failed; the callback, not
 * BitmapUtils, then puts it on the view.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
