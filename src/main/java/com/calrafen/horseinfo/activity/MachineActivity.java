/*
 * Shows range-hood cleaning details with three per-unit prices fetched for the given subtype, and
 * opens OrderSubmitActivity with the type CommonConfig.HOOD_CLEANING. initView reads the subtype,
 * wires the buttons, starts the order button's animation, binds the three price cells, sends the
 * price request through getPrice, and then sets the fixed texts. response fills the cells when a
 * message tagged "get_youyan_money" arrives, and the click handler forwards the incoming name and
 * ids plus subtype.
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
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.SubtypeToolBean;
import com.calrafen.horseinfo.request.SubtypePriceRequest;
import com.calrafen.horseinfo.util.CommonConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 油烟机
 */
public class MachineActivity extends BaseAct implements View.OnClickListener {

	private AnimationDrawable animationDrawable;
	private ImageButton spBack;
	private Button fasterOrder;
	private TextView title; //标题
	private Bundle bundle;
	/**
	 * Filled by response from list entries 0, 1 and 2, in that order.
	 */
	private TextView zhongm, oum, cexim;
	private String subtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine);
		initView();
	}

	private void initView() {
		bundle = this.getIntent().getExtras();
		subtype = bundle.getString("subtype");
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(getIntent().getStringExtra("cname"));
		spBack = (ImageButton) findViewById(R.id.ib_back);
		
		fasterOrder = (Button) findViewById(R.id.faster_order);// 马上去预约
		fasterOrder.setBackgroundResource(R.anim.frame_yuyue);
		fasterOrder.setEnabled(true);
		dongdongdong();
		fasterOrder.setOnClickListener(this);
		spBack.setOnClickListener(this);
		
		// The cells are bound before getPrice sends the request, so they already exist when
		// response writes to them.
		zhongm = (TextView) findViewById(R.id.table_1_1);
		oum = (TextView) findViewById(R.id.table_1_2);
		cexim = (TextView) findViewById(R.id.table_1_3);
		getPrice();
		initContent();
	}
	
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
		LinearLayout table = (LinearLayout) findViewById(R.id.ll_table1);
		LinearLayout ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
		LinearLayout ll_item4 = (LinearLayout) findViewById(R.id.ll_item4);
		LinearLayout ll_item5 = (LinearLayout) findViewById(R.id.ll_item5);
		
		// This shows the three-cell table and hides ll_item1, ll_item4 and ll_item5.
		table.setVisibility(View.VISIBLE);
		ll_item1.setVisibility(View.GONE);
		ll_item4.setVisibility(View.GONE);
		ll_item5.setVisibility(View.GONE);
		
		TextView item3_1 = (TextView) findViewById(R.id.c_item3_1); //服务内容标签
		TextView item3 = (TextView) findViewById(R.id.c_item3); //服务内容
		TextView item6 = (TextView) findViewById(R.id.c_item6); //备注
		item3_1.setText("服务内容:  ");
		item3.setText("1.油烟机油盒拆装清洗，油烟机油网拆装清洗\n2.油烟机内外表面深度清洗");
		item6.setText("金城管家为您购买雇主责任险，保障安全");
	}
	private void getPrice(){
		Map<String, String> params = new HashMap<String, String>();
		// The subtype read from the extras is the only request parameter. If it is null, the map
		// holds a null value.
		params.put("subtype", subtype);
		// response matches on this tag string, so changing one side without the other leaves the
		// price cells empty.
		SubtypePriceRequest.getSubTypeToolInfo(params, "get_youyan_money");
	}

	@Override
	public void response(MessageBean msg) {
		// Messages with any other tag are ignored here.
		if("get_youyan_money".equals(msg.tag)){
			// Only state "1001" fills the cells. Any other state shows a short toast and leaves
			// the cells unchanged.
			if("1001".equals(msg.state)){
				// The list must hold at least three SubtypeToolBean entries, or get(2) throws.
				// Prices 80, 100 and 120 show as "80元/台", "100元/台" and "120元/台".
				List<SubtypeToolBean> list = (List<SubtypeToolBean>) msg.obj;
				zhongm.setText(list.get(0).getCa_price()+"元/台");
				oum.setText(list.get(1).getCa_price()+"元/台");
				cexim.setText(list.get(2).getCa_price()+"元/台");
			}else {
				Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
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
			// The receiver gets this type together with subtype, cname, homeid and id.
			bundle.putInt("type", CommonConfig.HOOD_CLEANING);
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
