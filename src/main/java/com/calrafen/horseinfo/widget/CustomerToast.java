/*
 * Builds and shows the toast in the constructor, using the context held in CommonConfig.CONTEXT
 * rather than one passed by the caller.
 */
package com.calrafen.horseinfo.widget;

import android.view.Gravity;
import android.widget.Toast;

import com.calrafen.horseinfo.util.CommonConfig;

/**
 * 自定义位置的提示：构造即显示。
 * xOffset / yOffset 为距屏幕底部中间的像素偏移，longTime 为 true 时显示较长时间。
 */
public class CustomerToast {

	private Toast toast;

	public CustomerToast(String message, int xOffset, int yOffset, boolean longTime) {
		toast = Toast.makeText(CommonConfig.CONTEXT, message,
				longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
		toast.show();
	}
}
