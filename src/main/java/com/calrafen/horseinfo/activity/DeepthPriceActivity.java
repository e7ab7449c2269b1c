/*
 * Shows the deep-cleaning price layout under a fixed title and closes on the back button. init
 * reads the PriceFormulaBean "info" and DPBean "price" extras.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.DPBean;
import com.calrafen.horseinfo.bean.PriceFormulaBean;

public class DeepthPriceActivity extends BaseAct implements View.OnClickListener {

	private ImageButton spBack;
	private TextView title; //标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_deepth);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("深度保洁");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}
	
	private void init(){
		Bundle bundle = this.getIntent().getExtras();
		PriceFormulaBean formula = (PriceFormulaBean) bundle.getSerializable("info");
		// The "price" extra must be a non-null DPBean. Otherwise the getDeep call throws
		// NullPointerException.
		DPBean price = (DPBean) bundle.getSerializable("price");
		price.getDeep();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
