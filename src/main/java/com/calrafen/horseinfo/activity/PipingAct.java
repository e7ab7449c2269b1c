/*
 * Shows the pipe-dredging service page. The title and a base price come from intent extras, and
 * the quick-order button loops a frame animation. A price request tagged "get_guandao_money" is
 * sent, and its reply arrives in response(), which fills the two per-unit prices. The order button
 * forwards cname, homeid, id and subtype to OrderSubmitActivity with type 6.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.SubtypeToolBean;
import com.calrafen.horseinfo.request.SubtypePriceRequest;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipingAct extends BaseAct implements View.OnClickListener {
	private ImageButton spBack;
	private TextView title;
	private RelativeLayout re_head;
	private TextView matong;
	private TextView xiashui;
	private Button fasterOrder;
	private AnimationDrawable animationDrawable;
	private TextView item1;
	private String price;
	private String subtype;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piping);
		initView();
	}

	private void initView() {
		bundle = getIntent().getExtras();
		// The subtype is read here but only used when the order button is tapped.
		subtype = bundle.getString("subtype");
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(getIntent().getStringExtra("cname"));
		spBack = (ImageButton) findViewById(R.id.ib_back);
		fasterOrder = (Button) findViewById(R.id.faster_order);
		// The frame drawable must be the background before dongdongdong runs, because it casts
		// getBackground() to AnimationDrawable.
		fasterOrder.setBackgroundResource(R.drawable.frame_yuyue);
		fasterOrder.setEnabled(true);
		dongdongdong();
		fasterOrder.setOnClickListener(this);
		spBack.setOnClickListener(this);
		item1 = (TextView) findViewById(R.id.c_item1);
		matong = (TextView) findViewById(R.id.tv_matong);
		xiashui = (TextView) findViewById(R.id.tv_xiashui);
		// The price is kept from the extras and shown in item1 only after a successful price
		// reply.
		price = getIntent().getExtras().getString("price");
		getPrice();
		this.initContent();
	}

	private void dongdongdong() {
		animationDrawable = (AnimationDrawable) fasterOrder.getBackground();
		// Not one-shot, so the frames repeat until stopped.
		animationDrawable.setOneShot(false);
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		// 延迟后重新启动帧动画
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Stopping and then starting resets the animation to its first frame; this happens
				// once, 750 ms after the page opens.
				animationDrawable.stop();
				animationDrawable.start();
			}
		}, 750);
	}

	private void initContent() {
		TextView mb1 = (TextView) findViewById(R.id.c_item2);
		TextView mb11 = (TextView) findViewById(R.id.c_item1_item1);
		TextView mb51 = (TextView) findViewById(R.id.c_item5_1);
		TextView mb4 = (TextView) findViewById(R.id.c_item4);
		TextView mb5 = (TextView) findViewById(R.id.c_item5);
		TextView mb6 = (TextView) findViewById(R.id.c_item6);
		LinearLayout b3 = (LinearLayout) findViewById(R.id.ll_item3);
		b3.setVisibility(View.GONE);
		mb11.setText("元起");
		mb1.setVisibility(View.GONE);
		mb51.setText("清洁设备:  ");
		mb4.setText("适用于家庭内厨、卫、阳台等下水通道因发屑、杂物过多导致堵塞");

		mb5.setText("全自动疏通器、管道疏通剂");
		mb6.setText("安家助手为您购买雇主责任险，保障安全");

	}

	private void getPrice() {
		Map<String, String> map = new HashMap<>();
		// The request always asks for subtype "9", whatever subtype the intent carried.
		map.put("subtype", "9");
		SubtypePriceRequest.getSubTypeToolInfo(map, "get_guandao_money");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(MessageBean bean) {
		if ("get_guandao_money".equals(bean.tag)) {
			// Only state "1001" counts as success; any other state shows a network toast.
			if ("1001".equals(bean.state)) {
				List<SubtypeToolBean> mList = (List<SubtypeToolBean>) bean.obj;
				// Expects at least two entries: the first fills the matong price and the second
				// the xiashui price, each suffixed with a per-unit label.
				matong.setText(mList.get(0).getCa_price() + "元/眼");
				xiashui.setText(mList.get(1).getCa_price() + "元/眼");
				item1.setText(price);
			} else {
				Toast.makeText(this, "网络异常不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.faster_order:
			intent = new Intent(getApplicationContext(), OrderSubmitActivity.class);
			intent.putExtra("cname", getIntent().getStringExtra("cname"));
			intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			// This local bundle shadows the field of the same name and carries only type and
			// subtype.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 6);
			bundle.putString("subtype", subtype);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ib_back:
			this.finish();
			break;
		}

	}
}
