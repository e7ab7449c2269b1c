/*
 * Shows one visit of a recurring cleaning order in two passes. onCreate fills the fields from the
 * OrdersBean passed in, then getDetail GETs the order from the newer API with the user's bearer
 * token. The reply's "data" object is parsed into an OrdersDailyRoundBean. showRound first reruns
 * showOrder on it, since it is an OrdersBean. It then replaces single fields with nested values
 * where those are non-empty, and rebuilds the list of visit times.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.bean.OrdersDailyRoundBean;
import com.calrafen.horseinfo.bean.RoundTimes;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 周期订单(日常保洁)中某一次订单的详情
 * 由 OrderListChildFragment 打开(订单带 cycle_order_id)，extra "ordersbean"(OrdersBean)；
 * 先显示列表里的数据，再从 /api/order/{id} 取 OrdersDailyRoundBean(保洁师、代金券、本次时间、周期时间)
 */
public class OrderDetailsDailyRoundActivity extends BaseAct implements View.OnClickListener {

	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private TextView tv_type, tv_status, tv_order_id, tv_time, tv_hours, tv_address, tv_cleaner,
			tv_first, tv_voucher;
	/**
	 * Container rebuilt on each showRound, holding one text row per visit in the cycle.
	 */
	private LinearLayout ll_cycle_times;
	private OrdersBean ordersBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_daily_round);
		ordersBean = (OrdersBean) getIntent().getSerializableExtra("ordersbean");
		initView();
		if (ordersBean != null) {
			showOrder(ordersBean);
			getDetail();
		}
	}

	private void initView() {
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("周期订单详情");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_odr_type);
		tv_status = (TextView) findViewById(R.id.tv_odr_status);
		tv_order_id = (TextView) findViewById(R.id.tv_odr_order_id);
		tv_time = (TextView) findViewById(R.id.tv_odr_time);
		tv_hours = (TextView) findViewById(R.id.tv_odr_hours);
		tv_address = (TextView) findViewById(R.id.tv_odr_address);
		tv_cleaner = (TextView) findViewById(R.id.tv_odr_cleaner);
		tv_first = (TextView) findViewById(R.id.tv_odr_first);
		tv_voucher = (TextView) findViewById(R.id.tv_odr_voucher);
		ll_cycle_times = (LinearLayout) findViewById(R.id.ll_odr_cycle_times);
	}

	/**
	 * 获取订单详情(含周期信息)
	 */
	private void getDetail() {
		UserInfo user = AppGlobal.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		// With no user or no token, the request goes out without an Authorization header.
		if (user != null && user.getAccess_token() != null) {
			params.addHeader("Authorization", "Bearer " + user.getAccess_token());
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_NEW + "/api/order/" + ordersBean.getId(),
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty or missing "data" leaves the bean null, which is handled the
						// same way as a network failure.
						String data = JsonUtils.getJsonStr(responseInfo.result, "data");
						OrdersDailyRoundBean bean = TextUtils.isEmpty(data) ? null
								: JsonUtils.fromJson(data, OrdersDailyRoundBean.class);
						if (bean != null) {
							showRound(bean);
						} else {
							Toast.makeText(OrderDetailsDailyRoundActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(OrderDetailsDailyRoundActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 列表中已有的订单数据
	 */
	private void showOrder(OrdersBean bean) {
		tv_type.setText(text(bean.getSubtype_name()));
		tv_status.setText(text(bean.getStatus()));
		tv_order_id.setText(text(bean.getId()));
		tv_time.setText(text(bean.getStime()));
		String address = text(bean.getAddress());
		if (!TextUtils.isEmpty(bean.getDetail_address())) {
			address += " " + bean.getDetail_address();
		}
		tv_address.setText(address);
		tv_cleaner.setText(TextUtils.isEmpty(bean.getName()) ? "暂未分配" : bean.getName());
		// Hours and first-visit time are not part of the list data. They read "--" until the
		// detail reply fills them.
		tv_hours.setText("--");
		tv_first.setText("--");
		// Example: voucher_money "20" shows "20元", and an empty value shows "未使用".
		tv_voucher.setText(TextUtils.isEmpty(bean.getVoucher_money()) ? "未使用" : bean.getVoucher_money() + "元");
	}

	/**
	 * 周期订单的详细数据
	 */
	private void showRound(OrdersDailyRoundBean bean) {
		// Running showOrder first resets every field from the reply's own OrdersBean values. The
		// checks below then override only where nested data is present.
		showOrder(bean);
		if (bean.getService() != null && !TextUtils.isEmpty(bean.getService().getCname())) {
			tv_type.setText(bean.getService().getCname());
		}
		// 本次服务的起止时间
		if (!TextUtils.isEmpty(bean.getFull_start_time())) {
			// With start S and end E the text is "S 至 E". With no end time it is just S.
			tv_time.setText(bean.getFull_start_time()
					+ (TextUtils.isEmpty(bean.getFull_end_time()) ? "" : " 至 " + bean.getFull_end_time()));
		}
		if (!TextUtils.isEmpty(bean.getHours())) {
			tv_hours.setText(bean.getHours() + "小时");
		}
		if (bean.getCleaner() != null && !TextUtils.isEmpty(bean.getCleaner().getName())) {
			tv_cleaner.setText(bean.getCleaner().getName());
		}
		if (bean.getFirst_cycle_order() != null && !TextUtils.isEmpty(bean.getFirst_cycle_order().getStime())) {
			tv_first.setText(bean.getFirst_cycle_order().getStime());
		}
		if (bean.getVoucher() != null && !TextUtils.isEmpty(bean.getVoucher().getMoney())) {
			tv_voucher.setText(bean.getVoucher().getMoney() + "元");
		}
		// 周期内每次服务的时间
		ll_cycle_times.removeAllViews();
		if (bean.getCycle_times() != null) {
			for (RoundTimes times : bean.getCycle_times()) {
				TextView tv = new TextView(this);
				// Padding is in pixels: 20 above and 20 below each row.
				tv.setPadding(0, 20, 0, 20);
				tv.setTextSize(15);
				tv.setTextColor(0xFF333333);
				// A visit missing either time shows "--" on that side, for example "S 至 --".
				tv.setText(text(times.getFull_start_time()) + " 至 " + text(times.getFull_end_time()));
				ll_cycle_times.addView(tv);
			}
		}
	}

	private String text(String s) {
		return TextUtils.isEmpty(s) ? "--" : s;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}
}
