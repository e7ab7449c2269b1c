/*
 * Starts a frame animation looping, ignoring a null drawable and leaving an already running one
 * alone.
 */
package com.calrafen.horseinfo.util;

import android.graphics.drawable.AnimationDrawable;

/**
 * 动画工具
 */
public class DonghuaUtils {

	/** 波纹效果：循环播放按钮背景的帧动画 */
	public static void bowen(AnimationDrawable animationDrawable) {
		if (animationDrawable == null) {
			return;
		}
		// Forces looping even if the drawable was defined as one-shot.
		animationDrawable.setOneShot(false);
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
}
