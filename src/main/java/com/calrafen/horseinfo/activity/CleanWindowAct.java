/*
 * Shows the price and service details for window cleaning, using a comma-separated "price" extra
 * and fixed texts, and opens OrderSubmitActivity when the order button is tapped. initView reads
 * the extras, wires both buttons, starts the order button's looping frame animation, and then
 * calls initContent to fill the fields. On an order tap, the incoming cname, homeid and id are
 * passed on together with CommonConfig.WINDOW_CLEANING as the type and the stored subtype.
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

/**
 * 清洗窗户
 *
 */
public class CleanWindowAct extends BaseAct implements View.OnClickListener{
	private AnimationDrawable animationDrawable;
	private ImageButton spBack;
	private String[] prices;
	private Button fasterOrderCommit;
	private TextView title; //标题
	private Bundle bundle;
	private String subtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_window);
		initView();
	}

	private void initView() {
		bundle = this.getIntent().getExtras();
		// Both extras must be present. With "price" = "20,3", prices becomes {"20","3"}, and
		// initContent shows "20" as the first figure and "3" as the second.
		prices = bundle.getString("price").split(",");
		subtype = bundle.getString("subtype");
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(getIntent().getStringExtra("cname"));
		spBack = (ImageButton) findViewById(R.id.ib_back);
		
		fasterOrderCommit = (Button) findViewById(R.id.faster_order);// 马上去预约
		fasterOrderCommit.setOnClickListener(this);
		// The background must be the frame-animation resource before dongdongdong casts it to
		// AnimationDrawable. Setting it after the listener has no effect on the listener.
		fasterOrderCommit.setBackgroundResource(R.anim.frame_yuyue);
		fasterOrderCommit.setEnabled(true);
		dongdongdong();
		
		spBack.setOnClickListener(this);
		
		initContent();
	}
	
	/**
	 * Loops the button animation, then after 750 ms on the main thread stops and restarts it from
	 * the first frame.
	 */
	private void dongdongdong(){
		animationDrawable = (AnimationDrawable) fasterOrderCommit.getBackground();
		animationDrawable.setOneShot(false);
		if(!animationDrawable.isRunning()){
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
	
	private void initContent(){
		TextView item1 = (TextView) findViewById(R.id.c_item1); //价格
		TextView item1_1 = (TextView) findViewById(R.id.c_item1_item1); //价格
		TextView item1_2 = (TextView) findViewById(R.id.c_item1_item2); //价格
		TextView item1_3 = (TextView) findViewById(R.id.c_item1_item3); //价格
		TextView item2 = (TextView) findViewById(R.id.c_item2); //价格
		TextView item3 = (TextView) findViewById(R.id.c_item3); //服务项目
		TextView item4 = (TextView) findViewById(R.id.c_item4); //服务内容
		TextView item5 = (TextView) findViewById(R.id.c_item5); //特色服务
		TextView item6 = (TextView) findViewById(R.id.c_item6); //备注
		LinearLayout ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		
		// This needs at least two comma-separated parts in "price". A single value makes prices[1]
		// throw ArrayIndexOutOfBoundsException.
		item1.setText(prices[0]);
		item1_1.setText("元/平米，");
		item1_2.setVisibility(View.VISIBLE);
		item1_2.setText(prices[1]);
		item1_3.setVisibility(View.VISIBLE);
		item2.setText("(依照现场测量的窗户面积计算)");
		// Hiding this row means item3, looked up above, is never given text.
		ll_item3.setVisibility(View.GONE);
		// In Java source, "\\" is one backslash, so the displayed text separates its parts with
		// single backslashes.
		item4.setText("玻璃边框\\槽道\\内外表面灰尘\\水渍等污垢");
		item5.setText("1.采用\"倒U型\" 路径清洗，融合可调节玻璃器\n2.使用高端清洁剂超强去污，形成保护膜，持久清洁");
		item6.setText("金城管家为您购买雇主责任险，保障安全");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faster_order:
			Intent intent = new Intent(getApplicationContext(),OrderSubmitActivity.class);
			intent.putExtra("cname", getIntent().getStringExtra("cname"));
			intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			Bundle bundle = new Bundle();
			// The type is the CommonConfig constant, where AssartAct passes a literal 2.
			bundle.putInt("type", CommonConfig.WINDOW_CLEANING);
			bundle.putString("subtype", subtype);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
}
