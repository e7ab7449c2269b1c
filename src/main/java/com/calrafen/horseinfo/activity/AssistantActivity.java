/*
 * Lists the priced house types for one service subtype and sends the chosen one on to the order
 * form. onCreate sends a request tagged "get_shendu_money" with the intent's subtype. response
 * turns each returned SubtypeToolBean into a radio button whose tag holds the bean, then checks
 * the first button and enables the order button. onClick reads that tag back from the checked
 * button and passes the house, along with the intent's cname, homeid and id, to
 * OrderSubmitActivity.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.SubtypeToolBean;
import com.calrafen.horseinfo.request.SubtypePriceRequest;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 深度保洁（服务 id 6）：按房型列出价格，选中的房型随预约进入 OrderSubmitActivity（type 3）。
 */
public class AssistantActivity extends BaseAct implements View.OnClickListener {
	private RadioGroup houses;
	private Button fasterOrder;
	/**
	 * Subtype key from the launching intent. It is sent with the price request and passed on to
	 * the order form.
	 */
	private String subtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistant);
		subtype = getIntent().getStringExtra("subtype");
		RelativeLayout re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		((TextView) findViewById(R.id.tv_head_title)).setText(getIntent().getStringExtra("cname"));
		findViewById(R.id.ib_back).setOnClickListener(this);
		houses = (RadioGroup) findViewById(R.id.rg_house);
		fasterOrder = (Button) findViewById(R.id.faster_order);
		fasterOrder.setOnClickListener(this);
		Map<String, String> map = new HashMap<>();
		map.put("subtype", subtype);
		SubtypePriceRequest.getSubTypeToolInfo(map, "get_shendu_money");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The button's frame animation, started once the window holds it.
		((AnimationDrawable) fasterOrder.getBackground()).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(MessageBean bean) {
		// Replies are matched by tag, and any other tag is ignored here. State "1001" is the only
		// success. Any other state shows a network toast and leaves the list empty.
		if ("get_shendu_money".equals(bean.tag)) {
			if ("1001".equals(bean.state)) {
				// One radio button per house type; the first is chosen until the user picks another.
				for (SubtypeToolBean house : (List<SubtypeToolBean>) bean.obj) {
					RadioButton item = new RadioButton(this);
					item.setButtonDrawable(R.drawable.selector_radio);
					item.setTextSize(15);
					item.setTextColor(0xFF333333);
					item.setText(house.getCname() + "：" + house.getCa_price() + "元");
					item.setTag(house);
					houses.addView(item);
				}
				// This is the only place the order button is enabled, so an empty list gives the
				// user no way to start an order.
				if (houses.getChildCount() > 0) {
					((RadioButton) houses.getChildAt(0)).setChecked(true);
					fasterOrder.setEnabled(true);
				}
			} else {
				Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.faster_order:
			// The checked button's tag is the SubtypeToolBean set in response, so the house name
			// and id come from the row the user picked.
			SubtypeToolBean house = (SubtypeToolBean) findViewById(houses.getCheckedRadioButtonId()).getTag();
			Intent intent = new Intent(getApplicationContext(), OrderSubmitActivity.class);
			intent.putExtra("cname", getIntent().getStringExtra("cname"));
			intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			Bundle bundle = new Bundle();
			// OrderSubmitActivity shows "house" and sends "idd" as sub_child_id for type 3.
			bundle.putInt("type", CommonConfig.DEEP_CLEANING);
			bundle.putString("subtype", subtype);
			bundle.putString("house", house.getCname());
			// The bean's id is a string but is sent as an int, so an id of "12" becomes 12.
			bundle.putInt("idd", Integer.parseInt(house.getId()));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
