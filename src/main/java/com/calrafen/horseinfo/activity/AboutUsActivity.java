/*
 * Shows a page with a fixed title, the app name and the version from the package manager, and
 * closes when the back button is tapped.
 */
package com.calrafen.horseinfo.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.util.StatusBarUtil;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends BaseAct implements View.OnClickListener {

	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private TextView tv_name;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("关于我们");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_about_us_name);
		tv_version = (TextView) findViewById(R.id.tv_about_us_version);
		tv_name.setText(getString(R.string.app_name));
		// With versionName "1.2.0" the label reads "版本号 V1.2.0". When no version can be read, it
		// reads just "版本号 V".
		tv_version.setText("版本号 V" + getVersionName());
	}

	/**
	 * 读取清单中的 versionName，读不到时显示空
	 */
	private String getVersionName() {
		try {
			// Flags 0 asks for no extra package data, since only versionName is read. The lookup
			// is for the app's own package, and its checked exception is still caught so the
			// screen renders.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}
}
