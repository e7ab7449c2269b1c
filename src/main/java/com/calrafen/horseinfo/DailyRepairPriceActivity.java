/*
 * Shows the daily-repair page and, when opened with a subtype extra, turns it into a bookable
 * page. onCreate reads the extras bundle; only a non-null subtype reveals the faster_order button
 * and runs initView. initView retitles the page with the cname extra, starts the button animation
 * and registers this activity as the button's listener. onClick then routes by view id: the order
 * button forwards cname, homeid, id, the DAY_REPAIR type and subtype to OrderSubmitActivity, and
 * the back button finishes the activity.
 */
package com.calrafen.horseinfo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.BaseAct;
import com.calrafen.horseinfo.activity.OrderSubmitActivity;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.DonghuaUtils;

/**
 * 日常维修
 */
public class DailyRepairPriceActivity extends BaseAct implements
		OnClickListener {


	private Button fasterOrderCommit;
	private ImageButton spBack;
	private TextView title;
	private AnimationDrawable animationDrawable;
	private Bundle bundle;
	private String subtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_repair);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("日常维修");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		fasterOrderCommit = (Button) findViewById(R.id.faster_order);
		spBack.setOnClickListener(this);
		// getExtras returns null when the intent carried no extras, so the bundle is checked
		// before subtype is read.
		bundle=getIntent().getExtras();
		if (bundle != null) {
			subtype = bundle.getString("subtype");
			if (subtype!=null) {
				fasterOrderCommit.setVisibility(View.VISIBLE);
				initView();
			}
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_head_title);
		// Replaces the fixed title set in onCreate with the cname extra passed by the caller.
		title.setText(getIntent().getStringExtra("cname"));
        spBack=(ImageButton) findViewById(R.id.ib_back);
        // The background must be in place before dongdongdong reads it back and casts it to
        // AnimationDrawable.
        fasterOrderCommit.setBackgroundResource(R.anim.frame_yuyue);
        fasterOrderCommit.setEnabled(true);
        dongdongdong();
        // This is the only place the order listener is attached, so the faster_order branch in
        // onClick runs only when subtype was non-null.
        fasterOrderCommit.setOnClickListener(this);
		spBack.setOnClickListener(this);
	}
	
	private void dongdongdong(){
		animationDrawable = (AnimationDrawable) fasterOrderCommit.getBackground();
		DonghuaUtils.bowen(animationDrawable);
	}

	@Override
	public void onClick(View v) {
		Intent offerIntent = null;
		// Any view whose id matches neither case falls through the switch and nothing happens.
		switch (v.getId()) {
		case R.id.faster_order:
			offerIntent = new Intent(getApplicationContext(),OrderSubmitActivity.class);
			offerIntent.putExtra("cname", getIntent().getStringExtra("cname"));
			offerIntent.putExtra("homeid", getIntent().getStringExtra("homeid"));
			offerIntent.putExtra("id", getIntent().getStringExtra("id"));
			Bundle bundle=new Bundle();
			// The subtype placed next to the type is the value captured in onCreate, not re-read
			// from the intent.
			bundle.putInt("type", CommonConfig.DAY_REPAIR);
			bundle.putString("subtype", subtype);
			offerIntent.putExtras(bundle);
			startActivity(offerIntent);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
