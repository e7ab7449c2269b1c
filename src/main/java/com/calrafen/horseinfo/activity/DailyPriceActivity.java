/*
 * Shows a three-row table that pairs area bands with hour counts, taken from the DPBean passed
 * under "price", under a fixed title. The back button closes the screen.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.DPBean;
import com.calrafen.horseinfo.bean.DailyPriceBean;
import com.calrafen.horseinfo.bean.PriceFormulaBean;

import java.util.List;

public class DailyPriceActivity extends BaseAct implements View.OnClickListener {

	private ImageButton spBack;
	private TextView title; //标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_daily);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("日常保洁");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}
	
	private void init(){
		Bundle bundle = this.getIntent().getExtras();
		PriceFormulaBean formula = (PriceFormulaBean) bundle.getSerializable("info");
		DPBean price = (DPBean) bundle.getSerializable("price");
		// getDaily must return at least three entries. With fewer, get(2) below throws
		// IndexOutOfBoundsException, and extra entries are ignored.
		List<DailyPriceBean> prices = price.getDaily();
		TextView item1 = (TextView) findViewById(R.id.tv_d_item1);
		TextView item2 = (TextView) findViewById(R.id.tv_d_item2);
		TextView item3 = (TextView) findViewById(R.id.tv_d_item3);
		TextView item4 = (TextView) findViewById(R.id.tv_d_item4);
		TextView item5 = (TextView) findViewById(R.id.tv_d_item5);
		TextView item6 = (TextView) findViewById(R.id.tv_d_item6);
		TextView remark = (TextView) findViewById(R.id.tv_d_remark);
		
		// Each row i pairs the key and value of prices.get(i). The last row appends "以上" to both,
		// so a key of "120" shows as "120m²以上".
		item1.setText(prices.get(0).getConf_key()+"m²");
		item2.setText(prices.get(1).getConf_key()+"m²");
		item3.setText(prices.get(2).getConf_key()+"m²以上");
		
		// The values follow the same index order as the keys above. A value of "4" in the first
		// entry shows as "4h".
		item4.setText(prices.get(0).getConf_value()+"h");
		item5.setText(prices.get(1).getConf_value()+"h");
		item6.setText(prices.get(2).getConf_value()+"h以上");
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
