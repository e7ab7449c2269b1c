/*
 * Displays the unit price and minimum unit of the PriceFormulaBean passed under "info", under a
 * fixed title. The only registered listener is the back button, and tapping it closes the screen.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.PriceFormulaBean;

public class AssartPriceActivity extends BaseAct implements View.OnClickListener {

	private ImageButton spBack;
	private TextView title; //标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_assart);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("开荒保洁");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}
	
	private void init(){
		// The extras must hold a PriceFormulaBean under "info". If it is missing, info is null and
		// the getter calls below throw NullPointerException.
		PriceFormulaBean info = (PriceFormulaBean) this.getIntent().getExtras().getSerializable("info");
		TextView tv_info1 = (TextView) findViewById(R.id.tv_a_info1);
		TextView tv_info2 = (TextView) findViewById(R.id.tv_a_info2);
		tv_info1.setText(info.getUnit_price());
		tv_info2.setText(info.getMinimum_unit());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
