/*
 * Modal agreement dialog whose style, layout and dismissal rules are all fixed in its constructor.
 */
package com.calrafen.horseinfo.dialog;

import android.app.Dialog;
import android.content.Context;

import com.calrafen.horseinfo.R;

/**
 * 隐私保护和服务协议对话框（启动页弹出）。构造时就设好布局，调用方在 show() 之前
 * 取 tv_privacy_tips（协议说明）、btn_exit（不同意）、btn_enter（同意）并设置文字和点击。
 * 必须二选一：返回键和点对话框外面都不能关掉它。
 */
public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Context context) {
		super(context, R.style.dialog1);
		// With the content set here, callers can call findViewById on the dialog right after
		// creating it, before show(), and find its views.
		setContentView(R.layout.dialog_privacy);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
