/*
 * Shows only the repair layout, with no listeners, extras or logic beyond BaseAct.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;

import com.calrafen.horseinfo.R;

/**
 * 房屋维修
 */
public class RepairActivity extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
	}

}
