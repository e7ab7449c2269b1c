/*
 * Runs a screen for placing one daily-cleaning order: the user picks an address, a service time, a
 * cleaner and optionally a voucher, then confirms and submits. Each choice is made in another
 * activity started for result, and onActivityResult copies the returned extras into fields and
 * views, clearing any choices that depend on the changed one. setIntent must be called before the
 * view is created, because onCreateView reads service_id, unit_price and, for a repeat order, the
 * earlier order's details from that Intent's extras. A repeat order (AppGlobal.iforderagain)
 * prefills and locks address and cleaner and asks the server whether that cleaner can still serve;
 * otherwise the user's default address is fetched. Submission fills the map field, shows a
 * confirmation dialog and sends the order, whose result returns through response().
 */
package com.calrafen.horseinfo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.AddressActivity;
import com.calrafen.horseinfo.activity.AgreementTextActivity;
import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.activity.RecommedCleanPeopleAct;
import com.calrafen.horseinfo.activity.RequestLocationActivity;
import com.calrafen.horseinfo.activity.RequestServiceTimeActivity;
import com.calrafen.horseinfo.activity.SuccessOrderAct;
import com.calrafen.horseinfo.activity.VouchersActivity;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.IHttpCall;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.ChooseVoucherBean;
import com.calrafen.horseinfo.bean.ServiceAddressBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.request.OrdersRequest;
import com.calrafen.horseinfo.util.BitmapHelper;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHttpCall so OrdersRequest can deliver results to response(), keyed by the tag given
 * with each request.
 */
public class OrderDailySingleFragment extends Fragment implements
		View.OnClickListener, IHttpCall {
	private View view;
	private ImageView mCommitOrder;
	private LinearLayout requestServerTime;
	private LinearLayout cleanPeople;
	private LinearLayout layout_phone;
	/**
	 * The address and phone views below, and lat, lng and address_id, are static so the static
	 * ClearAddress can reach them without an instance.
	 */
	private static EditText tv_phone;
	private LinearLayout l_vouchers;
	private ImageView iv_money;
	private TextView tv_money_info;
	private LinearLayout change_serve_address;
	private TextView leaderName;
	private ImageView cleaner_clean;
	private ImageView cleaner_icon;
	private ImageView cleaner_arrow;
	private TextView tv_time;
	/**
	 * Set from outside through setIntent and read through getIntent; it supplies the extras this
	 * fragment works from.
	 */
	private Intent intent;
	private AnimationDrawable animationDrawable;
	private Bundle bundle;
	private String starttime;
	private String endtime;
	private String timelong;
	private static String lat;
	private static String lng;
	private String mobile;
	/**
	 * Text last seen by the phone field's watcher; afterTextChanged reads it to enable or disable
	 * the submit button.
	 */
	private CharSequence phoneText;
	private String bavatar;
	/**
	 * 1 when a voucher is applied and voucherid should go out as qnum, 0 when none is used.
	 */
	private int ifvouchers = 0;
	private String voucherid;
	private static TextView tv_address;
	private ImageView arrow;
	/**
	 * Id of the chosen cleaner; an empty string means none is chosen, and submit refuses to
	 * continue in that case.
	 */
	private String bid = "";
	/**
	 * Day part of the chosen service time, used as stime in the order and in the voucher lookups.
	 */
	private String sub_time;
	private String service_id;
	/**
	 * Request body for the order; kept across submits, so every key is rewritten each time and
	 * qnum is removed before being set again.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private UserInfo user;
	private LinearLayout choose_address;
	private static EditText detailed_address;
	private static TextView tv_no_address;
	private static RelativeLayout rl_address;
	private int type;
	private static TextView tv_mobile;
	/**
	 * Id of the address last picked from AddressActivity; "0" means none. ClearAddress compares
	 * against it.
	 */
	private static String address_id="0";
	private TextView tv_is_default;
	private TextView tv_detail_address;
	private TextView property_protection;
	/**
	 * Volley tag attached to the cleaner-status request in getBState.
	 */
	private String  tag1 = "getStatus";
	private String unit_price;
	/**
	 * True while the screen is filling a repeat order; the result handlers then keep the preset
	 * cleaner and voucher rather than resetting them.
	 */
	private boolean isAgain = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be looked up (initView) before listeners are attached (setUpView), and both
		// before readShare or the repeat-order code write into them.
		view = inflater.inflate(R.layout.activity_clean_order_daily_confim,
				container, false);
		// The bundle field holds the extras of the Intent given through setIntent; getIntent()
		// returns null, and this line fails, if setIntent was not called first.
		bundle = getIntent().getExtras();
		service_id = bundle.getString("service_id");
		unit_price = bundle.getString("unit_price");
		initView(view);
		setUpView();
		// Saved address values go in first; the default-address request answers later and
		// overwrites them when it returns an address.
		readShare();
		AppGlobal.getInstance();
		isAgain = AppGlobal.iforderagain;
		if (isAgain) {
			// Both calls read the same bundle; getOrderInfo only refreshes unit_price from the
			// server, while OrderAgain fills the views.
			getOrderInfo();
			OrderAgain();
		}else{
			loadDefaultAddress();
		}

		return view;
	}

	/**
	 * Fetches the user's default service address and, when the server returns one, shows it in
	 * both the summary card and the editable fields.
	 */
	private void loadDefaultAddress() {
		RequestParams params = new RequestParams();
		UserInfo userinfo = AppGlobal.getInstance().getUserInfo();
		// The Authorization header is added only when a user and token exist; otherwise the
		// request goes out without it.
		if (userinfo != null && userinfo.getAccess_token() != null) {
			AppGlobal.getInstance();
			params.addHeader("Authorization",
					"Bearer " + AppGlobal.userInfo.getAccess_token());
		}
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each call ask the server again instead of reusing an earlier
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				URLStrings.DEFAULT_ADDRESS_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						// Takes the "data" field of the reply; if Gson yields null, the views keep
						// whatever readShare put in them.
						String json = JsonUtils.getJsonStr(arg0.result, "data");
						ServiceAddressBean bean = new Gson().fromJson(json,
								ServiceAddressBean.class);
						if (bean != null) {
							// The address came from the default-address endpoint, so its default
							// marker is shown.
							tv_is_default.setVisibility(View.VISIBLE);
							tv_detail_address.setText(bean.getAddress() + " "
									+ bean.getDetail_address());
							tv_mobile.setText(bean.getMobile());
							// Appending "" turns the numeric coordinates into strings, e.g. 31.2
							// becomes "31.2".
							lat = bean.getLat() + "";
							lng = bean.getLng() + "";
							tv_no_address.setVisibility(View.GONE);
							rl_address.setVisibility(View.VISIBLE);
							tv_address.setText(bean.getAddress());
							tv_phone.setText(bean.getMobile());
							detailed_address.setText(bean.getDetail_address());
						}
					}
				});
	}

	/**
	 * Replaces unit_price with the value found at data.service.unit_price for the earlier order;
	 * on a JSON error or a failed request, unit_price keeps its value from the extras.
	 */
	private void getOrderInfo() {
		String order_id = bundle.getString("order_id");
		HttpUtils httpUtils = new HttpUtils();
		user = AppGlobal.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		// Unlike loadDefaultAddress, this assumes a logged-in user; a null user would fail here.
		params.addHeader("Authorization", "Bearer " + user.getAccess_token());
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_NEW
				+ "/api/order/" + order_id, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject service = new JSONObject(arg0.result)
									.getJSONObject("data")
									.getJSONObject("service");
							unit_price = service.getString("unit_price");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * Binds every view field from the inflated layout; the other methods expect these fields to be
	 * filled, so this runs first.
	 */
	private void initView(View view) {
		property_protection = (TextView) view
				.findViewById(R.id.property_protection);
		// The protection text is an HTML string resource, rendered with styling through
		// Html.fromHtml.
		property_protection.setText(Html.fromHtml(getActivity().getResources()
				.getString(R.string.clean_text_blue)));
		mCommitOrder = (ImageView) view.findViewById(R.id.commit_order);
		requestServerTime = (LinearLayout) view.findViewById(R.id.time);
		cleanPeople = (LinearLayout) view.findViewById(R.id.people_clean);
		layout_phone = (LinearLayout) view.findViewById(R.id.phone);
		tv_phone = (EditText) view.findViewById(R.id.tv_phone);
		l_vouchers = (LinearLayout) view.findViewById(R.id.l_vouchers);
		iv_money = (ImageView) view.findViewById(R.id.iv_money);
		tv_money_info = (TextView) view.findViewById(R.id.tv_money_info);
		change_serve_address = (LinearLayout) view
				.findViewById(R.id.change_serve_address);
		leaderName = (TextView) view
				.findViewById(R.id.please_change_clean_people);
		cleaner_clean = (ImageView) view.findViewById(R.id.iv_people_clean);
		cleaner_icon = (ImageView) view.findViewById(R.id.iv_people_icon);
		cleaner_arrow = (ImageView) view.findViewById(R.id.cleaner_arrow);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		detailed_address = (EditText) view.findViewById(R.id.detailed_address);
		choose_address = (LinearLayout) view.findViewById(R.id.choose_address);
		tv_no_address = (TextView) view.findViewById(R.id.no_address);
		rl_address = (RelativeLayout) view.findViewById(R.id.address);
		tv_mobile = (TextView) view.findViewById(R.id.mobile_num);
		tv_is_default = (TextView) view.findViewById(R.id.is_default);
		tv_detail_address = (TextView) view.findViewById(R.id.detail_address_text);
	}

	/**
	 * Routes the clickable rows to onClick and keeps the submit button's enabled state in step
	 * with the phone field.
	 */
	private void setUpView() {
		layout_phone.setOnClickListener(this);
		mCommitOrder.setOnClickListener(this);
		change_serve_address.setOnClickListener(this);
		requestServerTime.setOnClickListener(this);
		cleanPeople.setOnClickListener(this);
		property_protection.setOnClickListener(this);
		l_vouchers.setOnClickListener(this);
		tv_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged always runs before afterTextChanged, so phoneText holds the current
				// text when it is checked below.
				phoneText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when the phone is non-empty and the time field no
				// longer shows the service-time prompt; any other text, including an empty one,
				// counts as chosen.
				if (phoneText.length() > 0
						&& !tv_time.getText().toString()
								.equals("请选择服务时间")) {
					mCommitOrder.setImageResource(R.drawable.sub_blue);
					mCommitOrder.setEnabled(true);
				} else {
					mCommitOrder.setImageResource(R.drawable.sub_gray);
					mCommitOrder.setEnabled(false);
				}
			}
		});
    	choose_address.setOnClickListener(this);   
	}

	/**
	 * Dialog texts for the two cleaner states that getBState reacts to: the first for
	 * OutOfDistance, the second for OutOfTime.
	 */
	private static final String ALERTDIALOG_CONTENT1 = "保洁师已调动工作或区域，"
			+ "暂不能为您提供服务，更多优秀保洁师等您预约";
	private static final String ALERTDIALOG_CONTENT2 = "保洁师档期排满，"
			+ "暂不能为您提供服务，更多优秀保洁师等您预约";
	/**
	 * Restores the last saved address; lat and lng are read only when a saved address exists, so
	 * otherwise they keep their current values.
	 */
	private void readShare() {
		String address = SharedPreferencesUtils.getString(getActivity(),
				"receive_address", "");
		String detailed_Address = SharedPreferencesUtils.getString(
				getActivity(), "detailed_address", "");
		// An empty saved address is the default passed to getString, meaning nothing was saved.
		if (!address.equals("")) {
			tv_address.setText(address);
			detailed_address.setText(detailed_Address);
			lat = SharedPreferencesUtils.getString(getActivity(),
					"receive_Latitude", "");
			lng = SharedPreferencesUtils.getString(getActivity(),
					"receive_Longitude", "");
		}
	} 

	/**
	 * Prefills the screen from the earlier order in the bundle, locks the cleaner and address
	 * rows, then checks the cleaner's availability.
	 */
	private void OrderAgain() {
		AppGlobal.getInstance();
		// The global flag is cleared at once so it applies to one opening of this screen only.
		AppGlobal.iforderagain = false;
		String agAddress = bundle.getString("address");
		String agDetailed_Address = bundle.getString("detail_address");
		// The full address from the old order contains the detail part; removing it leaves the
		// base address. E.g. "A Road 5 Room 3" with detail "Room 3" becomes "A Road 5 " and, after
		// trim, "A Road 5".
		if(!TextUtils.isEmpty(agAddress) && !TextUtils.isEmpty(agDetailed_Address)){
			agAddress = agAddress.replace(agDetailed_Address, "").trim();
		}
		tv_address.setText(agAddress);
		detailed_address.setText(agDetailed_Address);
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		mobile = bundle.getString("mobile");
		// The earlier cleaner's id becomes bid, so submit accepts the order without a new cleaner
		// choice.
		bid = bundle.getString("buid");
		bavatar = bundle.getString("avatar");
		leaderName.setText(bundle.getString("name"));
		cleaner_clean.setVisibility(View.GONE);
		cleaner_icon.setVisibility(View.VISIBLE);
		BitmapHelper.setSrc(getActivity(), bavatar, cleaner_icon);
		// Disabling these rows stops onClick from firing for them, which keeps the repeat order on
		// the same cleaner and address.
		cleanPeople.setEnabled(false);
		change_serve_address.setEnabled(false);
		arrow.setVisibility(View.GONE);
		cleaner_arrow.setVisibility(View.GONE);
		tv_no_address.setVisibility(View.GONE);
		rl_address.setVisibility(View.VISIBLE);
		tv_mobile.setText(mobile);
		tv_is_default.setVisibility(View.GONE);
		tv_detail_address.setText(agAddress + " " + agDetailed_Address);
		getBState();
	}
	/**
	 * Asks the server about the preset cleaner at the current lat and lng; the reply's "data"
	 * string decides whether a two-button dialog appears. Any other value, a null data field or a
	 * network error leaves the screen unchanged.
	 */
	private void getBState () {
		// The query uses service_id=4 and work_hours=2 as written here, not the service_id field.
		String item = "/api/cleaner/statusInWeek?cleaner_id=" + bid + "&" + "service_id=4&work_hours=2&lat=" + lat + "&lng=" + lng;
		BaseRequest.executeStringNewGet(item, new HashMap<String, String>(), tag1, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String json = JsonUtils.getJsonStr(response, "data");
				if(json != null){
					if(json.equals("OutOfDistance")){
						//超出服务距离
						showDialogTwoBtns(ALERTDIALOG_CONTENT1,"关闭","继续下单",closeListener,continueListener);
					}else if(json.equals("OutOfTime")){
						//暂无档期
						showDialogTwoBtns(ALERTDIALOG_CONTENT2,"关闭","继续下单",closeListener,continueListener);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * Callback run after one of the two buttons in showDialogTwoBtns closes the dialog.
	 */
	interface AdClickListener {
		public void doit();
	}

	/**
	 * Each case starts a chooser activity whose answer arrives in onActivityResult, except
	 * property_protection, which only opens a page, and commit_order, which submits.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_serve_address:
			Intent request_loc = new Intent(getActivity(),
					RequestLocationActivity.class);
			startActivityForResult(request_loc, CommonConfig.REQUEST_LOCATION);
			break;
		case R.id.property_protection:
			Intent protection = new Intent(getActivity(),
					AgreementTextActivity.class);
			protection.putExtra("url",
					"file:///android_asset/property_protection.html");
			startActivity(protection);
			break;
        case R.id.choose_address:
			// These locals shadow the intent and bundle fields; because a variable declared in a
			// switch stays in scope for the later cases, the "bundle =" assignments below set this
			// local, and the bundle field with the order extras is left unchanged.
			Intent intent = new Intent(getActivity(),AddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "single");
			intent.putExtra("address_bundle", bundle);
			startActivityForResult(intent, CommonConfig.REQUEST_ADDRESS);
			break;
		case R.id.time:
			// Choosing a time needs an address, a logged-in user and a known unit price, checked
			// in that order; a missing user sends the user to BindingMobileActivity instead.
			if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
				showDialog("请选择服务地址");
				return;
			}
			if (AppGlobal.getInstance().getUserInfo() == null) {
				Intent reg = new Intent(getActivity(),
						BindingMobileActivity.class);
				startActivity(reg);
				return;
			}
			if (TextUtils.isEmpty(unit_price)) {
				Toast.makeText(getActivity(), "正在获取基础数据", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Intent Intent_time = new Intent(getActivity(),
					RequestServiceTimeActivity.class);
			bundle = new Bundle();
			bundle.putString("lat", lat);
			bundle.putString("lng", lng);
			bundle.putString("subtype", service_id);
			bundle.putString("unit_price", unit_price);
			// On a repeat order the time chooser also receives the preset cleaner's id.
			if (isAgain) {
				bundle.putString("buid", bid);
			}
			Intent_time.putExtras(bundle);
			startActivityForResult(Intent_time, CommonConfig.REQUEST_TIME);
			break;
		case R.id.people_clean:
			if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
				showDialog("请选择服务地址");
				return;
			}
			if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
				showDialog("请选择服务时间");
				return;
			}
			Intent Intent_people = new Intent(getActivity(),
					RecommedCleanPeopleAct.class);
			bundle = new Bundle();
			bundle.putString("lat", lat);
			bundle.putString("lng", lng);
			// starttime
			bundle.putString("starttime", sub_time + "%20" + starttime);
			bundle.putString("endtime", endtime);
			bundle.putString("timelong", timelong);
			bundle.putString("stime", sub_time);
			// subtype
			bundle.putString("service_id", service_id);
			bundle.putString("service_address", tv_address.getText().toString()
					.trim());
			Intent_people.putExtras(bundle);
			startActivityForResult(Intent_people, CommonConfig.REQUEST_CLEANER);
			break;
		case R.id.l_vouchers:
			if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
    			showDialog("请选择服务时间");
				return;
			}
			Intent Intent_vo = new Intent(getActivity(), VouchersActivity.class);
			Bundle bundle_vo = new Bundle();
			bundle_vo.putString("type", "request");
			bundle_vo.putString("time", sub_time);
			bundle_vo.putString("typeid", service_id);
			Intent_vo.putExtras(bundle_vo);
			startActivityForResult(Intent_vo, CommonConfig.REQUEST_VOUCHER);
			break;
		case R.id.commit_order:
			submit();
			break;

		}
	}

	/**
	 * Dispatches on resultCode, not requestCode, so each child activity is told apart by the
	 * result code it sets.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case CommonConfig.REQUEST_TIME_OK:
			Bundle extras = data.getExtras();
			String time = extras.getString("time");
			sub_time = extras.getString("sub_time");
			starttime = extras.getString("starttime");
			endtime = extras.getString("endtime");
			timelong = extras.getString("timelong");
			tv_time.setTextColor(Color.BLACK);   
			tv_time.setText(time);
			// Here the phone field alone decides the button, since a time has just been set.
			if (!tv_phone.getText().toString().equals("")) {
				mCommitOrder.setImageResource(R.drawable.sub_blue);
				mCommitOrder.setEnabled(true);
			} else {
				mCommitOrder.setImageResource(R.drawable.sub_gray);
				mCommitOrder.setEnabled(false);
			}
			// A new time drops the chosen cleaner and voucher, except on a repeat order where the
			// cleaner stays fixed.
			if (!isAgain) {
				cleaner_clean.setVisibility(View.VISIBLE);
				cleaner_icon.setVisibility(View.GONE);
				leaderName.setText("");
				cleaner_clean.setVisibility(View.VISIBLE);
				cleaner_icon.setVisibility(View.GONE);
				tv_money_info.setText("");
				ifvouchers = 0;
				iv_money.setVisibility(View.VISIBLE);
				voucherid = "";
				bid = "";
			}
			// Asks the server for a recommended voucher for the new time; the reply may set
			// voucherid and ifvouchers back to 1. A logged-in user is assumed, which the time row
			// already checks before opening the chooser.
			chooseVoucher(AppGlobal.getInstance().getUserInfo().getId(),
					sub_time, service_id);
			break;
		case CommonConfig.REQUEST_CLEANER_OK:
			extras = data.getExtras();
			// This local bavatar shadows the field, so the field keeps its old value.
			String bavatar = extras.getString("icon");
			String leaderNamestr = extras.getString("name");
			bid = extras.getString("id");

			leaderName.setText(leaderNamestr);
			cleaner_clean.setVisibility(View.GONE);
			cleaner_icon.setVisibility(View.VISIBLE);
			BitmapHelper.setSrc(getActivity(), bavatar, cleaner_icon);
			break;
		// A new location always clears the cleaner, since a cleaner is tied to an area; outside a
		// repeat order the time and voucher are cleared as well.
		case CommonConfig.REQUEST_LOCATION_OK:
			extras = data.getExtras();
			String address = extras.getString("address");
			lat = extras.getString("lat");
			lng = extras.getString("lng");
			tv_address.setTextColor(Color.BLACK);
			tv_address.setText(address);
			bid = "";
			leaderName.setText("");
			cleaner_clean.setVisibility(View.VISIBLE);
			cleaner_icon.setVisibility(View.GONE);
			if (!isAgain) {
				cleaner_clean.setVisibility(View.VISIBLE);
				cleaner_icon.setVisibility(View.GONE);
				leaderName.setText("");
				cleaner_clean.setVisibility(View.VISIBLE);
				cleaner_icon.setVisibility(View.GONE);
				tv_money_info.setText("");
				ifvouchers = 0;
				iv_money.setVisibility(View.VISIBLE);
				voucherid = "";
				tv_time.setText("");
			}
			break;
		case CommonConfig.REQUEST_VOUCHER_OK:
			Bundle bundleVoucher = data.getExtras();
			Voucherbean voucher = (Voucherbean) bundleVoucher
					.getSerializable("voucher");
			voucherid = voucher.getId();
			// Voucher type "2" is a discount voucher and is shown with its discount and cap; any
			// other type, or null, is shown as a fixed amount.
			if(voucher.getVoucher_type() != null && voucher.getVoucher_type().equals("2")){
				tv_money_info.setText("使用"
						+ voucher.getDiscount() + "折折扣券  最高可抵" + voucher.getMax_discount_money() + "元");
			}else{
				tv_money_info.setText("使用" + voucher.getMoney() + "元代金券");
			}
			ifvouchers = 1;
			break;
		// The user chose to use no voucher, so qnum will be left out of the order.
		case CommonConfig.REQUEST_VOUCHER_NONUSE:
			tv_money_info.setText("本次不使用代金券");
			ifvouchers = 0;
			voucherid = "";
			break;
		case CommonConfig.REQUEST_ADDRESS_OK:
			extras = data.getExtras();
			String addr = extras.getString("address");
			String drtailed_address = extras.getString("detail_address");
			String bphone = extras.getString("mobile");
			String is_default = extras.getString("is_default");
			// getDouble returns 0.0 for a missing key, so a missing coordinate becomes "0.0"
			// rather than null.
			String blat = extras.getDouble("lat") + "";
			String blng = extras.getDouble("lng") + "";
			// This local bid is an address id and shadows the cleaner id field, which is why the
			// field is cleared below as this.bid.
			String bid = extras.getString("address_id");
			tv_address.setText(addr);
			tv_phone.setText(bphone);
			detailed_address.setText(drtailed_address);
			lat = blat;
			lng = blng;
			address_id = bid;
			tv_no_address.setVisibility(View.GONE);
			rl_address.setVisibility(View.VISIBLE);
			tv_mobile.setText(bphone);
			// is_default must be present; equals is called on it directly.
			if(is_default.equals("1")){
				tv_is_default.setVisibility(View.VISIBLE);
			}else{
				tv_is_default.setVisibility(View.GONE);
			}
			tv_detail_address.setText(addr + " " + drtailed_address);
			tv_time.setText("");
			this.bid = "";
			leaderName.setText("");
			if(!isAgain){
				cleaner_clean.setVisibility(View.VISIBLE);
				cleaner_icon.setVisibility(View.GONE);
				leaderName.setText("");
				cleaner_clean.setVisibility(View.VISIBLE);
				cleaner_icon.setVisibility(View.GONE);
				tv_money_info.setText("");
				ifvouchers = 0;
				iv_money.setVisibility(View.VISIBLE);
				voucherid = "";
				tv_time.setText("");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交订单
	 */
	private void submit() {
		// Checks run in a fixed order, phone, time, detail address, cleaner, and the first failure
		// shows its dialog and stops the submit.
		String address_str = tv_address.getText().toString();
		String phone = tv_phone.getText().toString();
		String detail_address = detailed_address.getText().toString().trim();
		// Submit stops here whenever isNotMobileNO returns true, that is, when the phone fails the
		// pattern.
		if (isNotMobileNO(phone)) {
			showDialog("请选择服务地址");
			return;
		}
		if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
			showDialog("请选择服务时间");
			return;
		}
		if (TextUtils.isEmpty(detail_address)) {
			showDialog("请选择服务地址");
			return;
		}
		if (TextUtils.isEmpty(bid)) {
			showDialog("请选择保洁师");
			return;
		}
		// map is a field, so keys from an earlier submit stay in it unless they are overwritten
		// here, or removed as qnum is.
		map.put("endtime", endtime);
		map.put("hours", timelong);
		if (!bid.equals("")) {
			map.put("buid", bid);
		}
		// 服务类型
		map.put("type", service_id);
		// 服务子类型
		map.put("subtype", service_id);
		map.put("detail_address", detail_address);
		// user is set in onResume, so this expects a logged-in user at submit time.
		map.put("uid", user.getId());
		map.put("address", address_str);
		map.put("mobile", phone);
		map.put("stime", sub_time);
		map.put("lat", lat + "");
		map.put("lng", lng + "");
		map.put("starttime", starttime);
		// 判断时使用代金券
		map.remove("qnum");
		if (ifvouchers == 1) {
			map.put("qnum", voucherid);
		}
		((OrderSubmitDailyActivity) getActivity()).getRequestList().add(
				"submit_order");
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		Map<String, String> infos = new HashMap<String, String>();
		// The order type shown in the confirmation is fixed text when type is 105; otherwise the
		// cname extra from the given Intent is used.
		if (type == 105) {
			infos.put("type", "洗护服务");
		} else {
			infos.put("type", getIntent().getStringExtra("cname"));
		}
		infos.put("location", map.get("address") + " " + detail_address);
		infos.put("time", tv_time.getText().toString());
		if (ifvouchers == 1) {
			infos.put("qnum", tv_money_info.getText().toString().trim());
		} else {
			infos.put("qnum", "不使用代金券");
		}
		infos.put("remark", "");
		// The order is sent only when the user confirms in this dialog; the detail address is also
		// saved, and readShare reads it back the next time the screen opens.
		AlertDialogUtil.OrderCommit(dialog, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrdersRequest.submitOrder(map, "submit_order",
						OrderDailySingleFragment.this);
				SharedPreferencesUtils.saveString(getActivity(),
						"detailed_address", map.get("detail_address"));
				dialog.dismiss();
			}
		}, infos);
	}

	/**
	 * Handles replies from OrdersRequest by tag; nothing is done once the fragment has left its
	 * activity.
	 */
	@Override
	public void response(MessageBean arg0) {
		if (getActivity() == null) {
			return;
		}

		if ("submit_order".equals(arg0.tag)) {
			// 成功的时候显示
			if ("1001".equals(arg0.state)) {
				Intent intent = new Intent(getActivity(), SuccessOrderAct.class);
				intent.putExtra("uid", AppGlobal.getInstance().getUserInfo()
						.getId());
				intent.putExtra("name", "日常保洁");
				intent.putExtra("text", "订单已受理");
				intent.putExtra("code", "客服派单中");
				intent.putExtra("stime", tv_time.getText().toString());
				intent.putExtra("address", tv_address.getText().toString());
				intent.putExtra("subtype", getIntent().getStringExtra("cname"));
				if (ifvouchers == 0) {
					intent.putExtra("qnum", "未使用代金券");
				}else{
					intent.putExtra("qnum", tv_money_info.getText().toString().trim());
				}
				startActivity(intent);
				getActivity().finish();
			} else if ("1003".equals(arg0.state)) {
				// For state "1003" the server's message arrives in obj as a String and is shown
				// directly.
				String lab = (String) arg0.obj;
				Toast.makeText(getActivity(), lab, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
			}

		}
		// A "request_vouchers" reply carrying a voucher applies it the same way chooseVoucher's
		// own callback does.
		if ("request_vouchers".equals(arg0.tag)) {
			if ("1001".equals(arg0.state) && arg0.obj != null) {
				ChooseVoucherBean cv = (ChooseVoucherBean) arg0.obj;
				voucherid = cv.getId();
				if(cv.getVoucher_type() != null && cv.getVoucher_type().equals("2")){
					tv_money_info.setText("使用"
							+ cv.getDiscount() + "折折扣券  最高可抵" + cv.getMax_discount_money() + "元");
				}else{
					tv_money_info.setText("使用" + cv.getMoney() + "元代金券");
				}
				ifvouchers = 1;
			}
		}
	}

	// 判断推荐选择
	private void chooseVoucher(String uid, String stime, String type) {
		RequestParams param = new RequestParams();
		param.addBodyParameter("uid", uid);
		param.addBodyParameter("stime", stime);
		param.addBodyParameter("type", type);
		param.addHeader("Authorization", "Bearer "
				+ AppGlobal.getInstance().getUserInfo().getAccess_token());
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, URLStrings.IP
				+ "/index.php?m=MobileApi&c=my&a=tjvoucher", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							Gson gson = new Gson();
							ChooseVoucherBean cv = gson.fromJson(
									jsonObject.getString("list"),
									ChooseVoucherBean.class);
							voucherid = cv.getId();
							if(cv.getVoucher_type() != null && cv.getVoucher_type().equals("2")){
								tv_money_info.setText("使用"
										+ cv.getDiscount() + "折折扣券  最高可抵" + cv.getMax_discount_money() + "元");
							}else{
								tv_money_info.setText("使用" + cv.getMoney() + "元代金券");
							}
							ifvouchers = 1;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 验证手机号码
	 */
	private boolean isNotMobileNO(String mobiles) {
		// True when the number is not 11 digits starting with 1 and then one of 3, 5, 7, 8 or 9;
		// "13812345678" matches, while "12812345678" and the 10-digit "1381234567" do not, since
		// matches needs the whole string to fit.
		return !mobiles.matches("[1][35789]\\d{9}"); // 宽松匹配
	}

	/**
	 * Shows a one-button message dialog; the button only closes it.
	 */
	private void showDialog(String message) {

		final Dialog alertDialog = new Dialog(getActivity(), R.style.dialog1);
		View alertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_alertdialog, null);
		TextView tv_alert = (TextView) alertView
				.findViewById(R.id.alert_content);
		Button bt_sure = (Button) alertView.findViewById(R.id.bt_sure);
		tv_alert.setText(message);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		// 设置点击其它地方不消失
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setContentView(alertView);
		alertDialog.show();
	}

	/**
	 * The left label goes on bt_positive and the right on bt_nagetive; each button closes the
	 * dialog first, then runs its listener if one is given.
	 */
	private void showDialogTwoBtns(String message, String left_btn,
			String right_btn ,final AdClickListener lbtListener ,
			final AdClickListener rbtListener ) {

		final Dialog alertDialog = new Dialog(getActivity(), R.style.dialog1);
		View alertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_alertdialog_twobtns, null);
		TextView tv_alert = (TextView) alertView
				.findViewById(R.id.alert_content);
		Button bt_positive = (Button) alertView.findViewById(R.id.bt_positive);
		Button bt_nagetive = (Button) alertView.findViewById(R.id.bt_nagetive);
		tv_alert.setText(message);
		bt_positive.setText(left_btn);
		bt_nagetive.setText(right_btn);
		bt_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				if (lbtListener != null)
					lbtListener.doit();
			}
		});
		bt_nagetive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				if (rbtListener != null)
					rbtListener.doit();
			}
		});
		// 设置点击其它地方不消失
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setContentView(alertView);
		alertDialog.show();
	}
	/**
	 * Used as the close button of the availability dialog: it ends the whole host activity.
	 */
	private AdClickListener closeListener = new AdClickListener() {
		@Override
		public void doit() {
			getActivity().finish();
		}
	};
	
	/**
	 * Lets a repeat order go on with a different cleaner: the preset cleaner is dropped, the row
	 * is enabled again, and isAgain is cleared so later result handlers reset choices as for a new
	 * order.
	 */
	private AdClickListener continueListener = new AdClickListener() {
		@Override
		public void doit() {
			isAgain = false;
			bid = "";
			cleaner_clean.setVisibility(View.VISIBLE);
			cleaner_icon.setVisibility(View.GONE);
			cleaner_arrow.setVisibility(View.VISIBLE);
			cleanPeople.setEnabled(true);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		user = AppGlobal.getInstance().getUserInfo();
		// The account's phone fills the field only while it is empty, so a number typed in or
		// taken from an address stays.
		if (user != null && tv_phone.getText().toString().equals("")) {
			tv_phone.setTextColor(Color.BLACK);
			tv_phone.setText(user.getMobile());
		}
		// Paired with onPageEnd in onPause so the analytics page time covers the visible period.
		MobclickAgent.onPageStart("OrderDailySingleFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderDailySingleFragment");
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	/**
	 * Clears the shown address when the address removed elsewhere, given by id, is the one last
	 * picked here; any other id changes nothing.
	 */
	public static void ClearAddress (String address_ids) {
		if (address_ids.equals(address_id)) {
			tv_address.setText("");
			tv_phone.setText("");
			detailed_address.setText("");
			lat = "";
			lng = "";
			address_id = "0";
			tv_no_address.setVisibility(View.VISIBLE);
			rl_address.setVisibility(View.GONE);
			tv_mobile.setText("");
		}
	}

	private  void dongdongdong () {

	}

}
