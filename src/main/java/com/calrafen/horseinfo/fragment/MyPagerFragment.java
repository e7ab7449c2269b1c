/*
 * Builds the account screen. It shows the stored user's phone number, balance and voucher count,
 * and sends each row tap to another activity, or to BindingMobileActivity for gated rows when no
 * user is stored. getData sends two GET requests that share one set of params. The user-info reply
 * replaces AppGlobal's user, keeping the current access token, then calls upData to redraw the
 * balance and vouchers. The recommend reply fills recommend_money. getData runs in
 * onActivityCreated, on each onResume with a stored user, and whenever the fragment becomes
 * visible. The share row opens a bottom sheet whose icons route back through the same onClick.
 */
package com.calrafen.horseinfo.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.AddressActivity;
import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.FreeReceiptActivity;
import com.calrafen.horseinfo.activity.InvitationActivity;
import com.calrafen.horseinfo.activity.PriceFormulaActivity;
import com.calrafen.horseinfo.activity.RemainingSumActivity;
import com.calrafen.horseinfo.activity.SetActivity;
import com.calrafen.horseinfo.activity.VouchersActivity;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.ShareUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 详细信息显示
 *
 */
public class MyPagerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root of the fragment layout; findViewById looks up every main-view widget from it, so
	 * onCreateView must run before later callbacks touch those widgets.
	 */
	private View view;
	// -- 主view
	private ImageView frg_my_pager_set;
	private CircleImageView frg_my_pager_user_img;
	private RelativeLayout frg_my_heand_layout, share_layout, formula_layout,
			free_receipt_layout, address_layout;
	private TextView tv_user, frg_my_pager_remainder, frg_my_pager_cash_coupon,
			 // 现金券余额
			invitation_layout, recommend_money;
	private LinearLayout click_login, remainder_layout, cash_coupon_layout; // 余额余额布局

	private ShareUtils share; // 分享code

	/**
	 * These icons live in the bottom sheet, not the main view; findViewByIdShare reassigns them
	 * each time the sheet opens.
	 */
	private ImageView share_wx, share_friend, share_qq, share_weibo;
	private BottomSheetBehavior behavior;
	/**
	 * 刷新切换
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches again each time the fragment becomes visible, such as when a pager adapter
		// switches to it. This is in addition to the fetches in onActivityCreated and onResume.
		if(isVisibleToUser){
			getData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_pager_fragment, null);

		findViewById();

		return view;
	}

	private void findViewById() {
		// Applies the immersive status bar to the host activity before the views are looked up.
		StatusBarUtil.immersive(getActivity());
		click_login = (LinearLayout) view.findViewById(R.id.click_login);
		remainder_layout = (LinearLayout) view
				.findViewById(R.id.remainder_layout);
		cash_coupon_layout = (LinearLayout) view
				.findViewById(R.id.cash_coupon_layout);
		invitation_layout = (TextView) view
				.findViewById(R.id.invitation_layout);
		share_layout = (RelativeLayout) view.findViewById(R.id.share_layout);
		formula_layout = (RelativeLayout) view
				.findViewById(R.id.formula_layout);
		free_receipt_layout = (RelativeLayout) view
				.findViewById(R.id.free_receipt_layout);
		tv_user = (TextView) view.findViewById(R.id.tv_user);
		frg_my_pager_set = (ImageView) view.findViewById(R.id.frg_my_pager_set);
		frg_my_heand_layout = (RelativeLayout) view
				.findViewById(R.id.frg_my_heand_layout);
		frg_my_pager_user_img = (CircleImageView) view
				.findViewById(R.id.frg_my_pager_user_img);
		frg_my_pager_remainder = (TextView) view
				.findViewById(R.id.frg_my_pager_remainder);
		frg_my_pager_cash_coupon = (TextView) view
				.findViewById(R.id.frg_my_pager_cash_coupon);
		address_layout = (RelativeLayout) view
				.findViewById(R.id.address_layout);

		remainder_layout.setOnClickListener(this);
		click_login.setOnClickListener(this);
		cash_coupon_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		formula_layout.setOnClickListener(this);
		free_receipt_layout.setOnClickListener(this);
		invitation_layout.setOnClickListener(this);
		frg_my_pager_set.setOnClickListener(this);
		address_layout.setOnClickListener(this);
		recommend_money = (TextView) view.findViewById(R.id.recommend_money);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 根据版本切换不同的头部
		if (Build.VERSION.SDK_INT > 21) {
			ViewGroup.LayoutParams layoutParams = frg_my_heand_layout
					.getLayoutParams();
			layoutParams.height = BaseUtils.dip2px(getActivity(), 160); // 将160dp转换成像素
			frg_my_heand_layout.setLayoutParams(layoutParams);
		}
		getData();
	}

	/**
	 * 显示余额和可以使用的优惠券个数，无数据时显示 "--"
	 */
	private void upData() {
		// Reads the shared user info that getData's success callback replaces. A null user blanks
		// both fields; otherwise each empty field falls back on its own.
		UserInfo mInfo = AppGlobal.getInstance().getUserInfo();
		if (mInfo != null) {
			frg_my_pager_remainder
					.setText(TextUtils.isEmpty(mInfo.getMoney()) ? "--" : mInfo
							.getMoney());
			frg_my_pager_cash_coupon
					.setText(TextUtils.isEmpty(mInfo
							.getAvailable_vouchers_count()) ? "--" : mInfo
							.getAvailable_vouchers_count());
		} else {
			frg_my_pager_remainder.setText("--");
			frg_my_pager_cash_coupon.setText("--");
		}

	}

	private void getData() {
		RequestParams params = new RequestParams();
		UserInfo info = AppGlobal.getInstance().getUserInfo();
		// 获取用户中信息
		if (info != null && info.getAccess_token() != null) {
			params.addHeader("Authorization",
					"Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
		}

		HttpUtils http = new HttpUtils();
		// This 1000 ms cache expiry applies only to the user info request. The recommend request
		// uses a new HttpUtils with default settings.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, URLStrings.MY, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The reply's "data" member is read as a string and parsed into
							// UserInfo by Gson. A missing member throws JSONException, which is
							// printed, and the stored user stays unchanged.
							JSONObject json = new JSONObject(arg0.result);
							String jsonData = json.getString("data");
							UserInfo mInfo = new Gson().fromJson(jsonData,
									UserInfo.class);
							// No data, or an answer for a user who has since logged out, changes nothing.
							if (mInfo == null || AppGlobal.getInstance().getUserInfo() == null) {
								return;
							}
							// The current token is copied onto the new object before it replaces
							// the global user, so later requests keep their Authorization header
							// even if the reply leaves the token empty.
							mInfo.setAccess_token(AppGlobal.getInstance().getUserInfo()
									.getAccess_token());
							AppGlobal.getInstance().userInfo = mInfo;
							upData(); // 获取成功后在刷新一遍UI
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Reuses the same params and so carries the same header. Example: a data.money of "12"
		// shows as "12元余额"; any parse failure leaves the text as it was.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, URLStrings.RECOMMEND, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String resultJson  = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					JSONObject data = jsonObject.getJSONObject("data");
					recommend_money.setText(data.getString("money") + "元余额");
				} catch (Exception e){

				}
			}
		});
	}

	/**
	 * 切换页面
	 *
	 * @param acitiviy
	 * @param bundle
	 */
	public void tempActivity(Class<?> acitiviy, Bundle bundle) {
		// The bundle goes in as one extra keyed "bundle" rather than merged into the intent's
		// extras, so targets must read it by that key; a null bundle adds nothing.
		Intent i = new Intent(getActivity(), acitiviy);
		if (bundle != null) {
			i.putExtra("bundle", bundle);
		}
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With a stored user, the phone number and logged-in face are shown and the data is
		// fetched again. Otherwise the screen resets to the logged-out state without sending a
		// request.
		UserInfo mInfo = AppGlobal.getInstance().getUserInfo();
		if (mInfo != null) {
			tv_user.setText(mInfo.getMobile());
			frg_my_pager_user_img.setImageResource(R.drawable.ico_user_face);
			getData();
		} else {
			// 默认
			frg_my_pager_user_img
					.setImageResource(R.drawable.default_user_face);
			tv_user.setText("立即登录");
			frg_my_pager_cash_coupon.setText("--");
			frg_my_pager_remainder.setText("--");
		}
		MobclickAgent.onPageStart("MyPagerFragment"); // 统计页面
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyPagerFragment");
	}

	/**
	 * 显示分享
	 */
	private void showShareDialog() {
		BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
		// This local view is the sheet's own layout, shadowing the field; the share icons are
		// looked up from it.
		View view = getActivity().getLayoutInflater().inflate(R.layout.act_share_dialog,
				null);
		findViewByIdShare(view);
		dialog.setContentView(view);
		dialog.show();
	}

	private void findViewByIdShare(View view) {
		// -- 分享组件
		share_wx = (ImageView) view.findViewById(R.id.iv_share_weixin);
		share_friend = (ImageView) view.findViewById(R.id.iv_share_friend);
		share_qq = (ImageView) view.findViewById(R.id.iv_share_qq);
		share_weibo = (ImageView) view.findViewById(R.id.iv_share_weibo);

		share_wx.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
	}

	/**
	 * 设置分享
	 */
	private void performShare(SHARE_MEDIA media) {
		// A new ShareUtils is built for every share, with null as its second argument.
		share = new ShareUtils(getActivity(), null);
		share.performShare(media);
	}

	@Override
	public void onClick(View v) {
		// Read once per tap. Each gated row sends a missing user to BindingMobileActivity instead
		// of its target; the formula, settings and share rows open without a user.
		UserInfo mInfo = AppGlobal.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.iv_share_weixin:
			performShare(SHARE_MEDIA.WEIXIN);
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
		case R.id.share_layout:
			showShareDialog();
			break;
		case R.id.invitation_layout: // 邀请好友
			if (mInfo == null) {
				tempActivity(BindingMobileActivity.class, null);
			} else {
				tempActivity(InvitationActivity.class, null);
			}
			break;
		case R.id.remainder_layout:
			// 余额
			if (mInfo == null) {
				tempActivity(BindingMobileActivity.class, null);
			} else {
				tempActivity(RemainingSumActivity.class, null);
			}
			break;
		case R.id.cash_coupon_layout:

			// 优惠券
			if (mInfo == null) {
				tempActivity(BindingMobileActivity.class, null);
			} else {
				// Unlike tempActivity, the extra "type" = "no" is put straight into the intent's
				// extras, and the activity starts with request code 2.
				Intent i = new Intent(getActivity(), VouchersActivity.class);
				Bundle data = new Bundle();
				data.putString("type", "no");
				i.putExtras(data);
				startActivityForResult(i, 2);
			}
			break;
		case R.id.formula_layout: // 费用标准
			tempActivity(PriceFormulaActivity.class, null);
			break;
		case R.id.free_receipt_layout: // 索取发票
			if (mInfo == null) {
				tempActivity(BindingMobileActivity.class, null);
			} else {
				tempActivity(FreeReceiptActivity.class, null);
			}
			break;
		case R.id.frg_my_pager_set: // 设置事件
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
		case R.id.address_layout: // 发货地址
			if (mInfo == null) {
				tempActivity(BindingMobileActivity.class, null);
			} else {
				tempActivity(AddressActivity.class, null);
			}
			break;
		case R.id.click_login: // 登录注册
			// Does nothing when a user is already stored.
			if (AppGlobal.getInstance().getUserInfo() == null) {
				tempActivity(BindingMobileActivity.class, null);
			}
		}
	}

}
