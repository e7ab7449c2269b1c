/*
 * Shows the fixed price layout under a fixed title and closes when the back button is tapped. It
 * reads no extras.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrafen.horseinfo.R;

public class PipPriceActivity extends BaseAct implements View.OnClickListener {

	private ImageButton spBack;
	private TextView title; //标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_pip);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("管道疏通");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		init();
	}
	
	/**
	 * Empty, so everything shown comes from the layout.
	 */
	private void init(){
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
