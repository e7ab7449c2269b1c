/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.bitmap.BitmapDisplayConfig: the display settings handed to
 * BitmapLoadCallBack; this stand-in only keeps the largest size a picture is decoded to.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
    private final int maxWidth;
    private final int maxHeight;

    public BitmapDisplayConfig(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
