/*
 * Shows one loading dialog at a time, a small translucent window playing a frame animation, and
 * dismisses it. showLoading first dismisses any dialog still showing, so earlier ones are not left
 * on screen.
 */
package com.calrafen.horseinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.pay.DipPixUtil;

public class LoadingDialogUtil {
	/**
	 * Holds only the most recent dialog and its animation. Each showLoading call dismisses the
	 * dialog before and replaces both references.
	 */
	private static Dialog loadingDialog;
	private static AnimationDrawable loadingAnimation;
	public static void showLoading(Context context,boolean cancelable){
		dissmissLoading();
		//加载动画
        View view = View.inflate(context,R.layout.layout_loading, null);
        View frameview =view.findViewById(R.id.loading);
        frameview.setVisibility(View.VISIBLE);
        
        frameview.setBackgroundResource(R.drawable.loading);
        loadingAnimation = (AnimationDrawable) frameview.getBackground();
        loadingDialog = new Dialog(context,R.style.loading_dialog);
        // 将布局设置给Dialog
        loadingDialog.setContentView(view,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
		// When cancelable is true, a back press can close the dialog without going through
		// dissmissLoading.
		loadingDialog.setCancelable(cancelable);
		
        // 获取Dialog的window窗口
        Window window = loadingDialog.getWindow();
        // 设置window窗口的属性
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.6f; // 透明度
        // The 120 by 80 dp box is converted to pixels so it keeps the same physical size across
        // screen densities.
        params.width = DipPixUtil.dip2px(context, 120);
        params.height = DipPixUtil.dip2px(context, 80);
        window.setAttributes(params);
        // 显示Dialog
        loadingDialog.show();
        // The animation starts after show(), once its view is attached to a window; an
        // AnimationDrawable started before that may not run.
        loadingAnimation.start();
        
	}
	public static void dissmissLoading(){
		// Does nothing when no dialog was ever created or the last one is no longer showing.
		if (loadingDialog!=null){
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingAnimation.stop();
			}
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	
}
