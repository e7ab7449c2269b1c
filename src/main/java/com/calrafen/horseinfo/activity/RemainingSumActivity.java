/*
 * Shows the user's balance and lets them top it up. The balance is requested on every onResume
 * under TAG_MONEY. The recharge options are fetched once from RECHARGEOPTIONS into
 * RechargesAdapter, whose onRecharges callback relabels the button with the chosen price. The
 * recharge button asks for a pay channel in a dialog, and recharge sends the price to the matching
 * server request. response hands the returned payment data to PayClient, and a successful payment
 * refreshes the balance.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.RechargesAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.RechargesBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.request.MyMoneyRequest;
import com.calrafen.horseinfo.request.WeiXingRequest;
import com.calrafen.horseinfo.request.ZhifubaoRequest;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PayClient;

/**
 * 我的余额：余额(MyMoneyRequest)、消费记录、充值记录、充值选项(RECHARGEOPTIONS)与充值
 * 充值先向服务器取支付参数(WeiXingRequest / ZhifubaoRequest)，再交给支付客户端
 */
public class RemainingSumActivity extends BaseAct implements View.OnClickListener, RechargesAdapter.OnRechargesListener {

	/**
	 * Each tag names one kind of request, and response relies on the three tags being distinct.
	 */
	private static final String TAG_MONEY = "get_my_money";
	private static final String TAG_WEIXIN = "recharge_weixin";
	private static final String TAG_ZHIFUBAO = "recharge_zhifubao";

	private RelativeLayout re_head;
	private ImageButton spBack;
	private TextView title;
	private TextView tv_money;
	private LinearLayout ll_expense, ll_recharge_record;
	private GridView gv_recharges;
	private TextView tv_recharges_empty;
	private Button btn_recharge;
	private RechargesAdapter rechargesAdapter;
	/**
	 * 支付方式：PayClient.CHANNEL_WEIXIN 或 PayClient.CHANNEL_ALIPAY
	 */
	private String payChannel = PayClient.CHANNEL_WEIXIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remaining_sum);
		initView();
		getRecharges();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first balance request is made here.
		super.onResume();
		// 从充值、记录页返回时刷新余额
		getMoney();
	}

	private void initView() {
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的余额");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_remaining_money);
		ll_expense = (LinearLayout) findViewById(R.id.ll_remaining_expense);
		ll_recharge_record = (LinearLayout) findViewById(R.id.ll_remaining_recharge_record);
		ll_expense.setOnClickListener(this);
		ll_recharge_record.setOnClickListener(this);
		gv_recharges = (GridView) findViewById(R.id.gv_recharges);
		tv_recharges_empty = (TextView) findViewById(R.id.tv_recharges_empty);
		rechargesAdapter = new RechargesAdapter(this, this);
		gv_recharges.setAdapter(rechargesAdapter);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
	}

	/**
	 * 获取余额
	 */
	private void getMoney() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppGlobal.getInstance().getUserInfo().getId());
		requestList.add(TAG_MONEY);
		MyMoneyRequest.getMoney(params, TAG_MONEY);
	}

	/**
	 * 获取充值选项
	 */
	private void getRecharges() {
		UserInfo user = AppGlobal.getInstance().getUserInfo();
		RequestParams params = new RequestParams();
		if (user != null && user.getAccess_token() != null) {
			params.addHeader("Authorization", "Bearer " + user.getAccess_token());
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.RECHARGEOPTIONS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply with no data, or data that is not a JSON list, ends up as an empty list
				// rather than null. The adapter and the empty label therefore always receive a
				// list.
				String data = JsonUtils.getJsonStr(responseInfo.result, "data");
				List<RechargesBean> list = null;
				try {
					list = new Gson().fromJson(data, new TypeToken<ArrayList<RechargesBean>>() {
					}.getType());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (list == null) {
					list = new ArrayList<RechargesBean>();
				}
				rechargesAdapter.setData(list);
				tv_recharges_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				tv_recharges_empty.setVisibility(View.VISIBLE);
				Toast.makeText(RemainingSumActivity.this, "获取充值选项失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 当前选中的充值选项，没有选中时为 null
	 */
	private RechargesBean getChosen() {
		// Returns the first item whose isChoose is true, scanning in list order.
		List<RechargesBean> list = rechargesAdapter.getData();
		if (list != null) {
			for (RechargesBean bean : list) {
				if (bean.isChoose()) {
					return bean;
				}
			}
		}
		return null;
	}

	@Override
	public void onRecharges() {
		RechargesBean chosen = getChosen();
		if (chosen != null) {
			// Example: a chosen price of "100" labels the button "立即充值100元". With nothing chosen,
			// the label is left unchanged.
			btn_recharge.setText("立即充值" + chosen.getPrice() + "元");
		}
	}

	/**
	 * 选择支付方式后充值
	 */
	private void showPayTypeDialog(final RechargesBean chosen) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Example: a bonus of "20" gives "送20元". With no bonus, null is passed.
		String benefit = TextUtils.isEmpty(chosen.getBonus()) ? null : "送" + chosen.getBonus() + "元";
		// Every dialog opens with WeChat selected, whatever channel was used last time.
		payChannel = PayClient.CHANNEL_WEIXIN;
		AlertDialogUtil.showPayTypeDialog(dialog, "充值" + chosen.getPrice() + "元", benefit, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a channel only updates payChannel and the two radio images.
						// Payment starts only from the listener that calls recharge.
						payChannel = PayClient.CHANNEL_WEIXIN;
						showPayChannel(dialog);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payChannel = PayClient.CHANNEL_ALIPAY;
						showPayChannel(dialog);
					}
				}, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						recharge(chosen);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Runs after AlertDialogUtil has set up the dialog, so both radio images can be found in
		// its window. They start in the WeChat state.
		showPayChannel(dialog);
	}

	private void showPayChannel(AlertDialog dialog) {
		boolean weixin = PayClient.CHANNEL_WEIXIN.equals(payChannel);
		((ImageView) dialog.getWindow().findViewById(R.id.iv_d_wei))
				.setImageResource(weixin ? R.drawable.radio_on : R.drawable.radio_off);
		((ImageView) dialog.getWindow().findViewById(R.id.iv_d_zhi))
				.setImageResource(weixin ? R.drawable.radio_off : R.drawable.radio_on);
	}

	/**
	 * 向服务器取支付参数
	 */
	private void recharge(RechargesBean chosen) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppGlobal.getInstance().getUserInfo().getId());
		// The amount sent is the option's price. The bonus is not part of the request.
		params.put("money", chosen.getPrice());
		// Any channel other than WeChat goes to the Alipay request.
		if (PayClient.CHANNEL_WEIXIN.equals(payChannel)) {
			requestList.add(TAG_WEIXIN);
			WeiXingRequest.weixinRecharge(params, TAG_WEIXIN);
		} else {
			requestList.add(TAG_ZHIFUBAO);
			ZhifubaoRequest.zhifu(params, TAG_ZHIFUBAO);
		}
	}

	@Override
	public void response(MessageBean msgBean) {
		if (TAG_MONEY.equals(msgBean.tag)) {
			if ("1001".equals(msgBean.getState())) {
				// The balance arrives as a string. An empty value shows "0.00", and a failed state
				// shows "--".
				String money = (String) msgBean.getObj();
				tv_money.setText(TextUtils.isEmpty(money) ? "0.00" : money);
			} else {
				tv_money.setText("--");
				Toast.makeText(this, "获取余额失败", Toast.LENGTH_SHORT).show();
			}
		} else if (TAG_WEIXIN.equals(msgBean.tag) || TAG_ZHIFUBAO.equals(msgBean.tag)) {
			if ("1001".equals(msgBean.getState())) {
				// The tag decides the channel passed to PayClient, so it matches the request that
				// produced the payment data.
				String channel = TAG_WEIXIN.equals(msgBean.tag) ? PayClient.CHANNEL_WEIXIN : PayClient.CHANNEL_ALIPAY;
				new PayClient().pay(channel, msgBean.getObj(), new PayClient.PayCallback() {
					@Override
					public void onPayResult(boolean paid, String message) {
						if (paid) {
							Toast.makeText(RemainingSumActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
							// Only a paid result refreshes the balance. A failure shows the
							// message PayClient returns.
							getMoney();
						} else {
							Toast.makeText(RemainingSumActivity.this, "充值失败：" + message, Toast.LENGTH_LONG).show();
						}
					}
				});
			} else {
				Toast.makeText(this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ll_remaining_expense:
			// 消费记录
			startActivity(new Intent(this, ExpenseActivity.class));
			break;
		case R.id.ll_remaining_recharge_record:
			// 充值记录
			startActivity(new Intent(this, RechargeRecordActivity.class));
			break;
		case R.id.btn_recharge:
			RechargesBean chosen = getChosen();
			// The pay dialog opens only when an option has been chosen.
			if (chosen == null) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
			} else {
				showPayTypeDialog(chosen);
			}
			break;
		default:
			break;
		}
	}
}
