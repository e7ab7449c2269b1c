/*
 * Shows the window cleaning price, filling the unit price and minimum unit from the
 * PriceFormulaBean passed as the "info" extra; clicking the back button closes the page.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.PriceFormulaBean;

/**
 * 擦玻璃的价格
 * */
public class WindowPriceActivity extends BaseAct implements View.OnClickListener {

	private TextView title;
	private ImageButton spBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_window);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("擦玻璃");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}

	private void init() {
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with a PriceFormulaBean under "info"; if that is missing,
		// info is null and the first setText call throws.
		PriceFormulaBean info = (PriceFormulaBean) extras
				.getSerializable("info");
		TextView tv_info1 = (TextView) findViewById(R.id.tv_w_info1);
		TextView tv_info2 = (TextView) findViewById(R.id.tv_w_info2);
		tv_info1.setText(info.getUnit_price());
		tv_info2.setText(info.getMinimum_unit());
	}

	@Override
	public void onClick(View arg0) {
		this.finish();
	}
}
