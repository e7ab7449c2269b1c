/*
 * Makes an Activity draw behind the status bar, then pads a title bar down by the bar's height. On
 * Lollipop and later, immersive paints the status bar transparent and sets layout flags so content
 * starts at the very top. On KitKat it uses the translucent-status flag. Earlier versions are left
 * unchanged, and setPaddingSmart uses the same KitKat cutoff.
 */
package com.calrafen.horseinfo.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 沉浸式状态栏：内容画到状态栏下面，标题栏再用 setPaddingSmart 让出状态栏的高度。
 */
public class StatusBarUtil {

	public static void immersive(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The translucent flag adds a dimming scrim on Lollipop and later, so it is cleared to
			// get a fully transparent bar.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// setStatusBarColor takes effect only with this flag set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			View decor = window.getDecorView();
			// The new layout flags are OR-ed onto the existing ones rather than replacing them.
			decor.setSystemUiVisibility(decor.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 标题栏加高一个状态栏的高度，内容下移同样距离（只在沉浸式生效的系统上）
	 */
	public static void setPaddingSmart(Activity activity, RelativeLayout view) {
		if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		int statusBarHeight = getStatusBarHeight(activity);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A fixed height grows by the bar height so the added top padding does not squeeze the
		// content. For example, a 48 px bar plus a 72 px status bar becomes 120. wrap_content and
		// match_parent are negative and are left alone. Each call adds the height again.
		if (lp != null && lp.height > 0) {
			lp.height += statusBarHeight;
			view.setLayoutParams(lp);
		}
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
				view.getPaddingRight(), view.getPaddingBottom());
	}

	private static int getStatusBarHeight(Activity activity) {
		// Looks up the system status-bar dimension; 0 means it was not found.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return activity.getResources().getDimensionPixelSize(resId);
		}
		// Falls back to 25 dp when the system resource is missing.
		return BaseUtils.dip2px(activity, 25);
	}
}
