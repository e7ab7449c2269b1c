/*
 * Shows the plumbing repair price layout under a fixed title and closes when the back button is
 * clicked.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.PriceFormulaBean;

/**
 * 水暖维修的价格
 * */
public class WhaterPriceActivity extends BaseAct implements View.OnClickListener {

	private TextView title;
	private ImageButton spBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_whater);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("水暖维修");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}

	private void init() {
		// Requires the launching intent to carry extras, since getExtras() returns null otherwise
		// and the next call would throw.
		Bundle extras = getIntent().getExtras();
		PriceFormulaBean info = (PriceFormulaBean) extras
				.getSerializable("info");
		
	}

	@Override
	public void onClick(View arg0) {
		this.finish();
	}
}
