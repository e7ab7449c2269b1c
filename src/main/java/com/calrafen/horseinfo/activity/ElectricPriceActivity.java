/*
 * Shows the price layout under a fixed title and closes when the back button is tapped. init reads
 * the PriceFormulaBean passed under "info".
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.PriceFormulaBean;

public class ElectricPriceActivity extends BaseAct implements View.OnClickListener {

	private ImageButton spBack;
	private TextView title; //标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_electric);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("电工维修");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}
	
	private void init(){
		// getExtras() is null when the intent carries no extras, and the chained call then throws
		// NullPointerException.
		PriceFormulaBean info = (PriceFormulaBean) this.getIntent().getExtras().getSerializable("info");
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
