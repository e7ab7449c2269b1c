/*
 * Shows a fixed description page for a lamp fault repair, installation and cleaning service, and
 * leads the user on to the order form. onCreate inflates the wire_man layout, then initView reads
 * the launching extras, sets the title from "cname", starts the booking button's frame animation,
 * wires the clicks and fills the static content. Unlike the day-repair page, the animation is
 * started here directly and restarted once after 750 ms through a Handler. The kept "subtype",
 * with cname, homeid, id and the ELECTRICIAN_LAMP type, goes to OrderSubmitActivity on booking.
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
import com.calrafen.horseinfo.util.CommonConfig;

public class LampRepairAct extends BaseAct implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageButton spBack;
	/**
	 * 标题
	 */
	private TextView title;
	private String subtype;
	/**
	 * Holds the launching Intent's extras; only "subtype" is read from it, while the other values
	 * are read straight from the Intent.
	 */
	private Bundle bundle;
	private Button fasterOrderCommit;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wire_man);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		bundle = getIntent().getExtras();
		subtype = bundle.getString("subtype");
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(getIntent().getStringExtra("cname"));
		spBack = (ImageButton) findViewById(R.id.ib_back);
		fasterOrderCommit = (Button) findViewById(R.id.faster_order);
		// Must be set before dongdongdong, since the cast there only works when the background is
		// this frame animation.
		fasterOrderCommit.setBackgroundResource(R.anim.frame_yuyue);
		fasterOrderCommit.setEnabled(true);
		
		dongdongdong();
		fasterOrderCommit.setOnClickListener(this);
		spBack.setOnClickListener(this);
		
		initContent();

	}
	
	/**
	 * 启动预约按钮的帧动画，750毫秒后重新启动一次
	 */
	private void dongdongdong() {
		animationDrawable = (AnimationDrawable) fasterOrderCommit.getBackground();
		// With one-shot off, the frames loop continuously instead of stopping on the last frame.
		animationDrawable.setOneShot(false);  
		if (!animationDrawable.isRunning())  
			animationDrawable.start();  
		
		// Created on the main thread during onCreate, so it is bound to the main Looper and the
		// posted runnable runs on the UI thread.
		Handler handler = new Handler();

	    // Posted only once: after 750 ms stop() then start() replays the animation from its first
	    // frame a single time, and from then on it keeps looping on its own.
	    handler.postDelayed(new Runnable() {  

	           @Override  
	           public void run() {  
	               animationDrawable.stop();  
	               animationDrawable.start();  
	           }  

	    }, 750);
	}
	
	private void initContent() {
		TextView item1 = (TextView) findViewById(R.id.c_item1);
		TextView item2 = (TextView) findViewById(R.id.c_item2);
		TextView item1_1 = (TextView) findViewById(R.id.c_item1_item1);
		TextView item4 = (TextView) findViewById(R.id.c_item4);
		TextView item6 = (TextView) findViewById(R.id.c_item6);
		LinearLayout ll_item5 = (LinearLayout) findViewById(R.id.ll_item5);
		LinearLayout ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		ll_item5.setVisibility(View.GONE);
		ll_item3.setVisibility(View.GONE);
		
		item1.setText("40");
		item1_1.setText("元起上门，一目了然的清单价位");
		item2.setVisibility(View.GONE);
		// Scope text for this page; the price and insurance lines match the day-repair page.
		item4.setText("家庭内灯具故障维修、安装及清洗");
		item6.setText("安居帮为您购买雇主责任险，保障安全");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faster_order:
			Intent ib = new Intent(getApplicationContext(),OrderSubmitActivity.class);
			ib.putExtra("cname",getIntent().getStringExtra("cname"));
			ib.putExtra("homeid",getIntent().getStringExtra("homeid"));
			ib.putExtra("id",getIntent().getStringExtra("id"));
			Bundle bundle = new Bundle();
			// This type code tells the shared order screen which service the order is for.
			bundle.putInt("type", CommonConfig.ELECTRICIAN_LAMP);
			bundle.putString("subtype", subtype);
			ib.putExtras(bundle);
			startActivity(ib);
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

}
