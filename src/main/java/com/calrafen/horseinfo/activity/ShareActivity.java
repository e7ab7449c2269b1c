/*
 * Share screen where each of the four icons calls performShare with a SHARE_MEDIA constant.
 * performShare passes the order details and id read from the launching intent to ShareUtils.
 * onActivityResult hands activity results back to the Umeng social SDK so that single sign-on
 * logins started during a share can complete.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.util.ShareUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareActivity extends BaseAct implements OnClickListener {
	/**
	 * These empty defaults are replaced in onCreate by the intent extras, which are null when the
	 * launcher did not set them.
	 */
	public ShareActivity() {
		order_details = "";
		order_id = "";

	}
	private ImageButton spBack;
	private RelativeLayout re_head;
	private TextView title;
	private ImageView iv_share_weixin, iv_share_friend, iv_share_qq,
			iv_share_weibo;
	private ShareUtils share;
	private String order_details;
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的分享");
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);

		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);

		// Both extras are optional; performShare checks them again on every tap.
		order_details = getIntent().getStringExtra("order_details");
		order_id = getIntent().getStringExtra("order_id");

		initView();
	}

	private void initView() {
		iv_share_weixin = (ImageView) findViewById(R.id.iv_share_weixin);
		iv_share_friend = (ImageView) findViewById(R.id.iv_share_friend);
		iv_share_qq = (ImageView) findViewById(R.id.iv_share_qq);
		iv_share_weibo = (ImageView) findViewById(R.id.iv_share_weibo);

		iv_share_weixin.setOnClickListener(this);
		iv_share_friend.setOnClickListener(this);
		iv_share_qq.setOnClickListener(this);
		iv_share_weibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();

			break;
		case R.id.iv_share_friend:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.iv_share_qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_share_weibo:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.iv_share_weixin:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		// Order-specific sharing needs both values non-null and non-empty; if either fails, the
		// ShareUtils constructor taking null is used instead. A fresh ShareUtils is built on every
		// tap.
		if (null == order_details || "".equals(order_details) || null == order_id || "".equals(order_id)) {
			share = new ShareUtils(this, null);
		} else {
			share = new ShareUtils(this, order_details, order_id);
		}
		share.performShare(platform);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK returns a handler only for request codes that belong to its own SSO logins, so
		// other results pass the null check without effect.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

}
