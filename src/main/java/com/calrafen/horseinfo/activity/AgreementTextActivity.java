/*
 * Shows the HTML page named by the url extra in a WebView under a custom header bar. The title is
 * set only for the three bundled asset pages it recognises; for any other URL the header keeps its
 * layout default.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.util.StatusBarUtil;

public class AgreementTextActivity extends Activity {

	private WebView services;
	//ActionBar替换
	private TextView title;
	private RelativeLayout re_head;
	private ImageButton spBack;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_agreement_text);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		
		re_head=(RelativeLayout)findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setTextSize(23);
		
		// Matches the exact asset URL, so any other address, such as a remote page, leaves the
		// title unset.
		if (url.equals("file:///android_asset/property_protection.html")) {
			title.setText("示例助手财产保险协议 ");
		} else if (url.equals("file:///android_asset/services.html")) {
			title.setText("示例助手用户协议 ");
		} else if (url.equals("file:///android_asset/privacy.html")) {
			title.setText("示例助手隐私政策");
		}
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		services = (WebView) findViewById(R.id.services);
		WebSettings webSettings = services.getSettings();
		// Pages that declare no charset are decoded as GBK.
		webSettings.setDefaultTextEncodingName("GBK");
		// Zooms out so wide pages first appear fitted to the screen width.
		webSettings.setLoadWithOverviewMode(true);
		services.loadUrl(url);
		
	}
}
