/*
 * Image loading listener shared through the single static instance. It sets CENTER_CROP while
 * loading or after a failure, switches to FIT_XY once a bitmap arrives, and fades the image in
 * over 500 ms only the first time a given URI completes. Shown URIs stay in displayedImages for as
 * long as the instance lives, so later loads of the same URI appear without the animation.
 */
package com.calrafen.horseinfo.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载监听，首次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	public static AnimateFirstDisplayListener instance = new AnimateFirstDisplayListener();
	private AnimateFirstDisplayListener(){}
	
	/**
	 * Wrapped with Collections.synchronizedList; each distinct URI is added once and nothing here
	 * removes entries.
	 */
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ImageView imageView = (ImageView) view;
		if(imageView != null){
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap leaves the scale type as onLoadingStarted set it, and the URI is not
		// recorded.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
