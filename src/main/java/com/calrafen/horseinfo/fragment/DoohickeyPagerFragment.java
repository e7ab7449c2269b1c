/*
 * Shows four DoohickeyPager pages in a swipeable pager, with four radio-button tabs above it and a
 * sliding underline beneath them. onCreateView inflates the layout, and initView then wires the
 * tab clicks, builds the pages and adapter, measures the underline and installs the page-change
 * listener. A tab click only moves the pager. The listener then checks the matching button, slides
 * the underline from the previous tab's x offset to the new one, and records the new page in
 * currIndex. A toast warns when the network check returns 0, and the page start and end are
 * reported to analytics on resume and pause.
 */
package com.calrafen.horseinfo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.DoohickeyViewPagerAdapter;
import com.calrafen.horseinfo.base.DoohickeyBasePager;
import com.calrafen.horseinfo.util.CommonUtil;
import com.calrafen.horseinfo.view.Viewpager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DoohickeyPagerFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * 横线的偏移量
	 */
	private int offset = 0;
	/**
	 * 移动时候的横线的位置
	 */
	private int position_one, position_two, position_three;
	/**
	 * Root view inflated in onCreateView; initView and its helpers look up every child from it, so
	 * it must be set before they run.
	 */
	private View view;

	/**
	 * 横线的长度
	 */
	private int bottomLineWidth;

	/**
	 * Tab buttons for pages 0 to 3 in this order; onClick maps each one to its page index, and
	 * onPageSelected checks the button of the selected page.
	 */
	private RadioButton btn_doohickey_rumor, btn_doohickey_tips,
			btn_doohickey_events, btn_doohickey_health;
	/**
	 * setImgCursor hides this underline with GONE; onPageSelected moves it with a translate
	 * animation that keeps its end position.
	 */
	private ImageView img_doohickey_pager_tab_line;

	/**
	 * viewpager
	 */
	private Viewpager doohickey_viewpager;
	/**
	 * viewPager 设置适配器
	 */
	private DoohickeyViewPagerAdapter mAdapter;
	/**
	 * The four pages, each built with its 1-based index as a string and initialised before the
	 * adapter receives the list.
	 */
	private List<DoohickeyBasePager> lists;
	
	/**
	 * Inflates with no parent, and builds every child view through initView before returning the
	 * root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.doohickey_pager_fragment, null);
		
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A return value of 0 from the network check only shows a toast; the pages are still built
		// and nothing is retried.
		if(CommonUtil.isNetworkAvailable(getActivity()) == 0){
			Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initView() {
		btn_doohickey_rumor = (RadioButton) view
				.findViewById(R.id.btn_doohickey_rumor);
		btn_doohickey_tips = (RadioButton) view
				.findViewById(R.id.btn_doohickey_tips);
		btn_doohickey_events = (RadioButton) view
				.findViewById(R.id.btn_doohickey_events);
		btn_doohickey_health = (RadioButton) view
				.findViewById(R.id.btn_doohickey_health);

		btn_doohickey_rumor.setOnClickListener(this);
		btn_doohickey_tips.setOnClickListener(this);
		btn_doohickey_events.setOnClickListener(this);
		btn_doohickey_health.setOnClickListener(this);

		// Must run before addViewPagerListener, which sets its listener on the pager found here.
		addViewPagerView();

		setImgCursor();

		addViewPagerListener();
	}

	/**
	 * 添加viewPager的内容
	 */
	private void addViewPagerView() {
		doohickey_viewpager = (Viewpager) view
				.findViewById(R.id.doohickey_viewpager);
		doohickey_viewpager.setScrollable(true);
		lists = new ArrayList<DoohickeyBasePager>();

		// Pages get the ids "1" to "4", and initData runs on each as soon as it is added, so all
		// four are set up front rather than on first display.
		for (int i = 0; i < 4; i++) {
			lists.add(new DoohickeyPager(getActivity(), (i + 1) + ""));
			lists.get(i).initData();
		}

		mAdapter = new DoohickeyViewPagerAdapter(getActivity(), lists);
		doohickey_viewpager.setAdapter(mAdapter);
	}

	/**
	 * 初始化移动横线的内容
	 */
	private void setImgCursor() {
		img_doohickey_pager_tab_line = (ImageView) view
				.findViewById(R.id.img_doohickey_pager_tab_line);
		img_doohickey_pager_tab_line.setVisibility(View.GONE);
		// Read from the layout params rather than the measured width, since nothing has been laid
		// out yet.
		bottomLineWidth = img_doohickey_pager_tab_line.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: a 1080 px screen and a 100 px line give offset (270 - 100) / 2 = 85,
		// position_one 270 + 7 = 277, position_two 554 + 17 = 571, and position_three 831 + 17 =
		// 848.
		offset = (int) (dm.widthPixels / 4.0000 - bottomLineWidth) / 2;
		position_one = (int) ((dm.widthPixels / 4)) + 7;
		position_two = position_one * 2 + offset / 5;
		position_three = position_one * 3 + offset / 5;
	}

	/**
	 * Page selected before the current change; onPageSelected reads it to choose the animation
	 * start, then overwrites it. It starts at 0 to match the pager's first page.
	 */
	int currIndex = 0;

	@Override
	public void onClick(View v) {
		// Only moves the pager; button checking and the underline animation happen in
		// onPageSelected.
		switch (v.getId()) {
		case R.id.btn_doohickey_rumor:
			doohickey_viewpager.setCurrentItem(0);
			break;
		case R.id.btn_doohickey_tips:
			doohickey_viewpager.setCurrentItem(1);
			break;
		case R.id.btn_doohickey_events:
			doohickey_viewpager.setCurrentItem(2);
			break;
		case R.id.btn_doohickey_health:
			doohickey_viewpager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	/**
	 * viewPager的监听事件
	 * 
	 */
	private void addViewPagerListener() {
		doohickey_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						Animation animation = null;

						// Each case takes the start x from the previous tab (0 for tab 0,
						// otherwise position_one, position_two or position_three) and the end x
						// from the new tab; TranslateAnimation treats these as offsets from the
						// view's laid-out place.
						switch (position) {
						case 0:
							// The previous tab's button is checked first and the selected tab's
							// button last, so the selected one ends up checked.
							if (currIndex == 1) {
								animation = new TranslateAnimation(position_one,
										0, 0, 0);
								btn_doohickey_tips.setChecked(true);
							} else if (currIndex == 2) {
								animation = new TranslateAnimation(position_two,
										0, 0, 0);
								btn_doohickey_events.setChecked(true);
							} else if (currIndex == 3) {
								animation = new TranslateAnimation(
										position_three, 0, 0, 0);
								btn_doohickey_health.setChecked(true);
							}
							btn_doohickey_rumor.setChecked(true);
							break;
						case 1:
							if (currIndex == 0) {
								animation = new TranslateAnimation(0,
										position_one, 0, 0);
								btn_doohickey_rumor.setChecked(true);
							} else if (currIndex == 2) {
								animation = new TranslateAnimation(position_two,
										position_one, 0, 0);
								btn_doohickey_events.setChecked(true);
							} else if (currIndex == 3) {
								animation = new TranslateAnimation(
										position_three, position_one, 0, 0);
								btn_doohickey_health.setChecked(true);
							}
							btn_doohickey_tips.setChecked(true);
							break;
						case 2:
							if (currIndex == 0) {
								animation = new TranslateAnimation(0,
										position_two, 0, 0);
								btn_doohickey_rumor.setChecked(true);
							} else if (currIndex == 1) {
								animation = new TranslateAnimation(position_one,
										position_two, 0, 0);
								btn_doohickey_tips.setChecked(true);
							} else if (currIndex == 3) {
								animation = new TranslateAnimation(
										position_three, position_two, 0, 0);
								btn_doohickey_health.setChecked(true);
							}
							btn_doohickey_events.setChecked(true);
							break;
						case 3:
							if (currIndex == 0) {
								animation = new TranslateAnimation(0,
										position_three, 0, 0);
								btn_doohickey_rumor.setChecked(true);
							} else if (currIndex == 1) {
								animation = new TranslateAnimation(position_one,
										position_three, 0, 0);
								btn_doohickey_tips.setChecked(true);
							} else if (currIndex == 2) {
								animation = new TranslateAnimation(position_two,
										position_three, 0, 0);
								btn_doohickey_events.setChecked(true);
							}
							btn_doohickey_health.setChecked(true);
							break;

						default:
							break;
						}
						// Stored before the animation starts, so the next selection animates from
						// this tab.
						currIndex = position;
						// Fill-after keeps the underline at its end offset once the 250 ms slide
						// finishes; without it the line would jump back to x 0.
						animation.setFillAfter(true);
						animation.setDuration(250);
						img_doohickey_pager_tab_line.startAnimation(animation);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}
	// 友盟统计
	@Override
	public void onResume() {
			super.onResume();
			// The page name must match the one passed to onPageEnd in onPause, so the start and
			// end pair up.
			MobclickAgent.onPageStart("DoohickeyPagerFragment"); //统计页面
	}
	
	//友盟统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DoohickeyPagerFragment"); 
	}

}
