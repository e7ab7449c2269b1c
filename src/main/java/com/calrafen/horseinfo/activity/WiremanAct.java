/*
 * Shows a fixed information page for an electrician repair service, with a looping order button.
 * Tapping the button opens OrderSubmitActivity with type 8 plus the cname, homeid, id and subtype
 * values received in the launching intent, and the back button closes the page. Unlike the
 * plumbing page, a click leaves the button animation running as it is.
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
import android.widget.TextView;

import com.calrafen.horseinfo.R;

/**
 * 电工维修 
 * */
public class WiremanAct extends BaseAct implements View.OnClickListener {

	private TextView title;
	private ImageButton spBack;
	private Button fasterOrderCommit;
	private AnimationDrawable animationDrawable;
	private String subtype;
	private Bundle bundle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wire_man);
		initView();
	}

	private void initView() {
		bundle = getIntent().getExtras();
		// The launching intent must carry extras; otherwise getExtras() returns null here and this
		// line throws.
		subtype = bundle.getString("subtype");
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(getIntent().getStringExtra("cname"));
		spBack = (ImageButton) findViewById(R.id.ib_back);
		fasterOrderCommit = (Button) findViewById(R.id.faster_order);
		// This must come before dongdongdong(), which casts the button's background to
		// AnimationDrawable.
		fasterOrderCommit.setBackgroundResource(R.anim.frame_yuyue);
		fasterOrderCommit.setEnabled(true);
		dongdongdong();// 闪动
		fasterOrderCommit.setOnClickListener(this);
		spBack.setOnClickListener(this);
		initContent();// 初始化表的内容
	}

	
	private void dongdongdong() {
		// Starts the frame animation looping. After 750 ms, a Handler on the main thread restarts
		// it from its first frame.
		animationDrawable = (AnimationDrawable) fasterOrderCommit
				.getBackground();
		animationDrawable.setOneShot(false);
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				animationDrawable.stop();
				animationDrawable.start();
			}
		}, 750);
	}
	/**
	 * ITEM的内容是不会变化的,只是文字上的变化
	 * */
	private void initContent(){
		TextView item1 = (TextView) findViewById(R.id.c_item1);
		TextView item2 = (TextView) findViewById(R.id.c_item2);
		TextView item1_1 = (TextView) findViewById(R.id.c_item1_item1);
		TextView item4 = (TextView) findViewById(R.id.c_item4);
		TextView item6 = (TextView) findViewById(R.id.c_item6);
		LinearLayout ll_item5 = (LinearLayout) findViewById(R.id.ll_item5);
		// The third and fifth rows and the price unit label are hidden, and only fixed texts are
		// shown.
		LinearLayout ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		
		ll_item5.setVisibility(View.GONE);
		ll_item3.setVisibility(View.GONE);
		
		item1.setText("39");
		item1_1.setText("元起上门服务");
		item2.setVisibility(View.GONE);//不需要后面的单位
		item4.setText("无需高额的上门费，只需39元起便可以上门为您解决跳闸、换灯泡、换开关等日常维修");
		item6.setText("金城管家为您购买雇主责任险，保障安全");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.faster_order:// 快速下单
			Intent intent = new Intent(getApplicationContext(),
					OrderSubmitActivity.class);
			intent.putExtra("cname", getIntent().getStringExtra("cname"));
			intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			Bundle bundle = new Bundle();
			// Type 8 is the value that tells the order screen this is the electrician service.
			bundle.putInt("type", 8);
			bundle.putString("subtype", subtype);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ib_back:
			this.finish();
		// The back case has no break, so it falls into default, which only breaks.
		default:
			break;
		}

	}

	

}
