/*
 * Keeps one lazily created wrapper around the Universal-Image-Loader singleton and loads URLs into
 * ImageViews through it. getInstance also initialises the library with default settings if nothing
 * has configured it yet. Call getInstance before displayImage, because displayImage goes straight
 * to the library and does not check initialisation itself.
 */
package com.calrafen.horseinfo.activity.pay;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads network images into views through Universal-Image-Loader, which MyApplication configures.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Synchronized, so concurrent first calls create one wrapper and initialise the library at
     * most once.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        com.nostra13.universalimageloader.core.ImageLoader uil =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Normally MyApplication.initImageLoader has run already; otherwise use the defaults.
        if (!uil.isInited()) {
            uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        // Loads the URL into the view asynchronously through the library singleton, not through
        // any wrapper state.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }
}
