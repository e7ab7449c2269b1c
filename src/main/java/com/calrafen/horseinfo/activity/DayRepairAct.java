/*
 * Shows a fixed description page for a household hanging-fixture installation and repair service,
 * and leads the user on to the order form. onCreate inflates the layout, then initView reads the
 * launching Intent's extras, sets the header title from "cname", starts the booking button's frame
 * animation, wires the click handlers and fills the static content. The "subtype" extra is kept in
 * a field so onClick can forward it, together with cname, homeid, id and the DAY_REPAIR type code,
 * to OrderSubmitActivity.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.DonghuaUtils;

public class DayRepairAct extends BaseAct implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageButton spBack;
	/**
	 * 标题
	 */
	private TextView title;
	private Button fasterOrderCommit;
	private AnimationDrawable animationDrawable;
	private Bundle bundle;
	/**
	 * Read once from the launching extras in initView and passed on unchanged to the order screen
	 * when the booking button is pressed.
	 */
	private String subtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_repair);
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
		// The frame animation resource must be set as the background before dongdongdong runs,
		// because that method casts getBackground() to AnimationDrawable.
		fasterOrderCommit.setBackgroundResource(R.anim.frame_yuyue);
		fasterOrderCommit.setEnabled(true);
		
		dongdongdong();
		fasterOrderCommit.setOnClickListener(this);
		spBack.setOnClickListener(this);
		
		initContent();
	}
	
	/**
	 * 启动预约按钮的帧动画
	 */
	private void dongdongdong() {
		animationDrawable = (AnimationDrawable) fasterOrderCommit.getBackground();
		// Starting or looping the animation is left entirely to DonghuaUtils.bowen; this class
		// only supplies the drawable.
		DonghuaUtils.bowen(animationDrawable);
	}
	
	private void initContent() {
		TextView item1 = (TextView) findViewById(R.id.c_item1);
		TextView item2 = (TextView) findViewById(R.id.c_item2);
		TextView item1_1 = (TextView) findViewById(R.id.c_item1_item1);
		TextView item4 = (TextView) findViewById(R.id.c_item4);
		TextView item6 = (TextView) findViewById(R.id.c_item6);
		LinearLayout ll_item5 = (LinearLayout) findViewById(R.id.ll_item5);
		LinearLayout ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		// Hides these two rows and item2 below, so only the price, scope and insurance lines
		// remain visible.
		ll_item5.setVisibility(View.GONE);
		ll_item3.setVisibility(View.GONE);
		
		// item1 and item1_1 form one price line: the number 40 followed by the text for a starting
		// price of 40 yuan per home visit.
		item1.setText("40");
		item1_1.setText("元起上门，一目了然的清单价位");
		item2.setVisibility(View.GONE);
		item4.setText("家庭内挂件的安装及维修");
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
			// This local Bundle shadows the field; putExtras merges its type and subtype into the
			// string extras already set on the Intent.
			Bundle bundle = new Bundle();
			bundle.putInt("type", CommonConfig.DAY_REPAIR);
			bundle.putString("subtype", subtype);
			ib.putExtras(bundle);
			startActivity(ib);
			break;
		case R.id.ib_back:
			// Closes this screen and returns to the previous one in the task.
			this.finish();
			break;
		default:
			break;
		}
	}
	
	
}
