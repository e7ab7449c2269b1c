/*
 * Builds the daily-cleaning booking screen, where both the header title and the hosted form follow
 * the isRound extra. getRequestList exposes the inherited requestList through a public method.
 * Example: isRound false with no cname gives the title "日常保洁".
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.fragment.OrderDailyRoundFragment;
import com.calrafen.horseinfo.fragment.OrderDailySingleFragment;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.List;

/**
 * 日常保洁下单：isRound 为 true 时放周期订单的表单，否则放单次预约的表单。两个表单都从本页的 intent 读参数。
 */
public class OrderSubmitDailyActivity extends BaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit_daily);
		RelativeLayout re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		boolean isRound = getIntent().getBooleanExtra("isRound", false);
		String cname = getIntent().getStringExtra("cname");
		title.setText(isRound ? "周期保洁" : (TextUtils.isEmpty(cname) ? "日常保洁" : cname));
		// A form is added only on a fresh start. After recreation the FragmentManager restores the
		// form already added, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment;
			if (isRound) {
				OrderDailyRoundFragment round = new OrderDailyRoundFragment();
				round.setIntent(getIntent());
				fragment = round;
			} else {
				OrderDailySingleFragment single = new OrderDailySingleFragment();
				single.setIntent(getIntent());
				fragment = single;
			}
			getSupportFragmentManager().beginTransaction().add(R.id.fl_order_daily, fragment).commit();
		}
	}

	/**
	 * Returns the list itself, not a copy, so any caller that adds tags changes this activity's
	 * list.
	 */
	public List<String> getRequestList() {
		return requestList;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}
}
