/*
 * Shows the price and service text for one cleaning service, using values passed in the launching
 * intent, and opens OrderSubmitActivity when the order button is tapped. onCreate inflates the
 * layout and calls initView. initView reads the extras, wires the two buttons, starts the order
 * button's frame animation, and then fills the text fields through initContent. The click handler
 * forwards the incoming name and ids, a fixed type of 2, and the stored subtype.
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
 * 家庭开荒
 *
 */
public class AssartAct extends BaseAct implements View.OnClickListener{
	private AnimationDrawable animationDrawable;
	private ImageButton spBack;
	/**
	 * Pieces of the comma-separated "price" extra. For example, "30,5" gives {"30","5"}, shown as
	 * the first and second price figures.
	 */
	private String[] prices;
	private Button fasterOrder;
	private TextView title; //标题
	private Bundle bundle;
	private String subtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assart);
		initView();
	}

	private void initView() {
		// The intent must carry extras with "subtype" and "price". With no extras, getString
		// throws NullPointerException, and a null "price" fails at split.
		bundle = this.getIntent().getExtras();
		subtype = bundle.getString("subtype");
		prices = bundle.getString("price").split(",");
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(getIntent().getStringExtra("cname"));
		spBack = (ImageButton) findViewById(R.id.ib_back);
		
		fasterOrder = (Button) findViewById(R.id.faster_order);// 马上去预约
		// This must run before dongdongdong, which casts the button's background to
		// AnimationDrawable.
		fasterOrder.setBackgroundResource(R.anim.frame_yuyue);
		fasterOrder.setEnabled(true);
		dongdongdong();
		fasterOrder.setOnClickListener(this);
		spBack.setOnClickListener(this);
		
		initContent();
	}
	
	/**
	 * dongdongdong starts the button background looping. After 750 ms the main-thread handler
	 * stops it and starts it again, so it replays from its first frame.
	 */
	private void dongdongdong(){
		animationDrawable = (AnimationDrawable) fasterOrder.getBackground();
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
		TextView item3 = (TextView) findViewById(R.id.c_item3); //服务内容
		TextView item6 = (TextView) findViewById(R.id.c_item6); //备注
		LinearLayout ll_item4 = (LinearLayout) findViewById(R.id.ll_item4);
		LinearLayout ll_item5 = (LinearLayout) findViewById(R.id.ll_item5);
		ll_item4.setVisibility(View.GONE);
		ll_item5.setVisibility(View.GONE);

		// A "price" with no comma leaves prices with one element, so reading prices[1] below
		// throws ArrayIndexOutOfBoundsException.
		item1.setText(prices[0]);
		item1_1.setText("元/平米，");
		item1_2.setVisibility(View.VISIBLE);
		item1_2.setText(prices[1]);
		item1_3.setVisibility(View.VISIBLE);
		item2.setText("(依照提供的建筑面积计算)");
		item3.setText("从毛坯房到新家需要一个过程，犹如美丽新娘出嫁的过程，装修师傅为她塑造了形象，家具、家电为她增添了色彩，就让我们的保洁师为她穿上美丽的婚纱。");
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
			// putExtras merges this bundle into the extras already put, so the receiver gets
			// cname, homeid, id, type and subtype together.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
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
