/*
 * Opens a web page from the intent's url and lets the user share it. onCreate reads the extras
 * first, because initView uses them to choose the title and hide the share button, and setWebView
 * uses them to load the url. The share button opens a bottom sheet whose four icons each call
 * share with a different platform. share dismisses that sheet, then hands url, image and title to
 * ShareUtils. Back steps through the page history before leaving the screen.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.util.ShareUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 首页轮播图详情：用 WebView 打开轮播图的 url，可分享
 * 由 HomePagerFragment 打开，extras: id, url, share_content, share_title, image
 */
public class AutoPicDetail extends BaseAct implements View.OnClickListener {

	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private TextView tv_share;
	private WebView mWebView;
	private BottomSheetDialog shareDialog;

	private String url;
	private String share_content;
	private String share_title;
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_pic_detail);
		getBundle();
		initView();
		setWebView();
	}

	/**
	 * Without extras every field stays null. The title then falls back to "详情", sharing is hidden
	 * and no page is loaded.
	 */
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			share_content = bundle.getString("share_content");
			share_title = bundle.getString("share_title");
			image = bundle.getString("image");
		}
	}

	private void initView() {
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(TextUtils.isEmpty(share_title) ? "详情" : share_title);
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		tv_share = (TextView) findViewById(R.id.tv_head_share);
		tv_share.setOnClickListener(this);
		// 没有链接时没有可分享的内容
		tv_share.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
	}

	private void setWebView() {
		mWebView = (WebView) findViewById(R.id.web_auto_pic_detail);
		WebSettings settings = mWebView.getSettings();
		// A wide viewport with overview mode fits the page to the screen width, and zoom is turned
		// off.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				view.loadUrl(u);
				return true;
			}
		});
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 显示分享
	 */
	private void showShareDialog() {
		// A new sheet is built on each tap. The field keeps only the latest one so that share can
		// dismiss it.
		shareDialog = new BottomSheetDialog(this);
		View view = getLayoutInflater().inflate(R.layout.act_share_dialog, null);
		view.findViewById(R.id.iv_share_weixin).setOnClickListener(this);
		view.findViewById(R.id.iv_share_friend).setOnClickListener(this);
		view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
		view.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
		shareDialog.setContentView(view);
		shareDialog.show();
	}

	/**
	 * 分享轮播图的链接、图片和标题（无标题时用分享文案）
	 */
	private void share(SHARE_MEDIA media) {
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		// Example: with share_title empty and share_content "新品上线", the shared title is "新品上线".
		String shareTitle = TextUtils.isEmpty(share_title) ? share_content : share_title;
		new ShareUtils(this, url, image, shareTitle).performShare(media);
	}

	@Override
	public void onClick(View v) {
		// The four share icons sit in the dialog's view but use this activity as their listener.
		// Their ids are therefore handled in the same switch as the header buttons.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_head_share:
			showShareDialog();
			break;
		case R.id.iv_share_weixin:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_share_friend:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_share_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_share_weibo:
			share(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 网页内有历史时先后退
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
