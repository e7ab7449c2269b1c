/*
 * Hosts two fragments in a ViewPager, both given the intent that started this activity, with two
 * radio buttons working as tabs. Tapping rb_round shows page 0 and rb_single page 1, and
 * onPageSelected checks the matching button after a swipe so buttons and pages stay in step. The
 * pager is held in a static field so ChangeModify can switch pages without a reference to the
 * activity.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.CleanerFragmentAdapter;
import com.calrafen.horseinfo.fragment.NearCleanerFragment;
import com.calrafen.horseinfo.fragment.UsedCleanerFragment;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommedCleanPeopleAct extends BaseAct implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private Intent intent;
	private ImageButton spBack;
	private List<Fragment> list = new ArrayList<Fragment>();
	private RadioButton rb_single;
	private RadioButton rb_round;
	/**
	 * Static, so it points at the pager of the most recently created instance of this activity.
	 */
	private static ViewPager vp;
	private RelativeLayout r_all;
	private String stime;
	private String endtime;
	private String timelong;
	private String lat;
	private String lng;
	private String starttime;
	private String service_id;
	private boolean isRound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommed_clean_people);
		r_all = (RelativeLayout) findViewById(R.id.r_all);

		StatusBarUtil.immersive(RecommedCleanPeopleAct.this);
		StatusBarUtil.setPaddingSmart(RecommedCleanPeopleAct.this, r_all);


		initView();
		setUpView();

	}

	private void initView() {
		spBack = (ImageButton) findViewById(R.id.ib_back);
		vp = (ViewPager) findViewById(R.id.vp);
		rb_single = (RadioButton) findViewById(R.id.rb_single);
		rb_round = (RadioButton) findViewById(R.id.rb_round);

	}

	private void setUpView() {

		spBack.setOnClickListener(this);
		rb_single.setOnClickListener(this);
		rb_round.setOnClickListener(this);
		UsedCleanerFragment usedf = new UsedCleanerFragment();
		usedf.setIntent(getIntent());
		list.add(usedf);
		NearCleanerFragment nearf = new NearCleanerFragment();
		nearf.setIntent(getIntent());
		list.add(nearf);
		// The order the fragments are added to list fixes the page indices, 0 for
		// UsedCleanerFragment and 1 for NearCleanerFragment, which onClick, onPageSelected and
		// ChangeModify all rely on.
		CleanerFragmentAdapter cfa = new CleanerFragmentAdapter(
				getSupportFragmentManager(), list);
		vp.setAdapter(cfa);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		// The back key always reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.rb_round:
			vp.setCurrentItem(0);
			break;
		case R.id.rb_single:
			vp.setCurrentItem(1);
			break;

		default:
			setResult(RESULT_CANCELED, intent);
			this.finish();
			break;
		}
	}

	// 监听viewpager的状态
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Indices other than 0 and 1 leave both buttons unchanged.
		switch (arg0) {
		case 0:
			rb_round.setChecked(true);
			break;
		case 1:
			rb_single.setChecked(true);
			break;
		}
	}

	/**
	 * tapId follows the same index order as the adapter; this only works once an instance's
	 * onCreate has assigned vp.
	 */
	public static void ChangeModify(int tapId) {
		vp.setCurrentItem(tapId);
	}

}
