/*
 * Shows one order in two passes. onCreate fills the fields from the OrdersBean passed by the list,
 * then requests fresh details tagged "order_detail" and fills the same fields again when the reply
 * comes. Both passes go through showOrder, which works because the reply's OrderDetailBean is an
 * OrdersBean. Without the extra, nothing is shown or requested.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.OrderDetailBean;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.request.OrderDetailRequest;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 * 由 OrderListChildFragment 打开，extra "ordersbean"(OrdersBean)；先显示列表里的数据，
 * 再用 OrderDetailRequest(URLStrings.ORDERDETAIL) 取最新的订单详情
 */
public class OrderDetailsActivity extends BaseAct implements View.OnClickListener {

	private static final String TAG_DETAIL = "order_detail";

	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private TextView tv_type, tv_status, tv_order_id, tv_time, tv_address, tv_cleaner,
			tv_money, tv_voucher, tv_real_money;
	private OrdersBean ordersBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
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
		title.setText("订单详情");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_od_type);
		tv_status = (TextView) findViewById(R.id.tv_od_status);
		tv_order_id = (TextView) findViewById(R.id.tv_od_order_id);
		tv_time = (TextView) findViewById(R.id.tv_od_time);
		tv_address = (TextView) findViewById(R.id.tv_od_address);
		tv_cleaner = (TextView) findViewById(R.id.tv_od_cleaner);
		tv_money = (TextView) findViewById(R.id.tv_od_money);
		tv_voucher = (TextView) findViewById(R.id.tv_od_voucher);
		tv_real_money = (TextView) findViewById(R.id.tv_od_real_money);
	}

	/**
	 * 获取订单详情
	 */
	private void getDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppGlobal.getInstance().getUserInfo().getId());
		params.put("order_id", ordersBean.getId());
		// The tag is added to the inherited requestList before sending. response matches the reply
		// on the same tag.
		requestList.add(TAG_DETAIL);
		OrderDetailRequest.getOders(params, TAG_DETAIL);
	}

	@Override
	public void response(MessageBean msgBean) {
		if (TAG_DETAIL.equals(msgBean.tag)) {
			// A failed reply keeps the values from the list and only shows a toast.
			if ("1001".equals(msgBean.getState()) && msgBean.getObj() != null) {
				showOrder((OrderDetailBean) msgBean.getObj());
			} else {
				Toast.makeText(this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showOrder(OrdersBean bean) {
		tv_type.setText(text(bean.getSubtype_name()));
		tv_status.setText(text(bean.getStatus()));
		tv_order_id.setText(text(bean.getId()));
		// 与订单列表一致：isgo 为 0 时显示预约日期，否则立即上门
		if (bean.getIsgo() == null || "0".equals(bean.getIsgo())) {
			tv_time.setText(text(bean.getStime()));
		} else {
			tv_time.setText("立即上门");
		}
		// Example: address "Main Rd" with detail "Room 3" gives "Main Rd Room 3". An empty address
		// with that detail gives "-- Room 3".
		String address = text(bean.getAddress());
		if (!TextUtils.isEmpty(bean.getDetail_address())) {
			address += " " + bean.getDetail_address();
		}
		tv_address.setText(address);
		// Without a name the cleaner shows as unassigned. The phone is appended only when both
		// name and mobile are present.
		if (TextUtils.isEmpty(bean.getName())) {
			tv_cleaner.setText("暂未分配");
		} else if (TextUtils.isEmpty(bean.getMobile())) {
			tv_cleaner.setText(bean.getName());
		} else {
			tv_cleaner.setText(bean.getName() + "  " + bean.getMobile());
		}
		tv_money.setText(money(bean.getMoney()));
		tv_voucher.setText(money(bean.getVoucher_money()));
		tv_real_money.setText(money(bean.getReal_money()));
	}

	/**
	 * Null or empty fields show "--", so no row is left blank.
	 */
	private String text(String s) {
		return TextUtils.isEmpty(s) ? "--" : s;
	}

	/**
	 * Example: "128" shows as "128元". Null or empty shows "--" with no unit.
	 */
	private String money(String s) {
		return TextUtils.isEmpty(s) ? "--" : s + "元";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}
}
