/*
 * Hosts three order lists in a ViewPager, each an OrderListChildFragment, with radio buttons to
 * switch between them, a drop-down menu to pick a subtype, and a red dot for waiting orders.
 * Set-up waits until the first resume that finds a logged-in user, and ifinit keeps it to one run.
 * The pager holds types 0, 2 and 1 in that order, so onClick and onPageSelected translate between
 * buttons, pages and the type field. type and subtype are shared: the buttons and the pager set
 * type, the menu sets subtype, and getNum sends both when it asks for the waiting count. getNum
 * runs on set-up, on every resume and on every show or hide change.
 */
package com.calrafen.horseinfo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.adapter.OrderListFragmentAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.JsonHelper;
import com.calrafen.horseinfo.util.LogUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务Fragment
 */
public class OrderListFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private RadioButton btnNow;
	private RadioButton btnWell;
	private RadioButton btnWait;
	private ViewPager viewpager;
	private List<Fragment> list = new ArrayList<Fragment>();
	private UserInfo user;
	private int type = 0;//订单类型
	private int subtype =0;//二级分类
	private int[] subtype_all;
	private View view;
	private RelativeLayout r_all;
	/**
	 * True while the subtype menu is showing. The menu's dismiss listener sets it back to false,
	 * so any dismissal resets the toggle.
	 */
	private boolean ifopen = false;
	private LinearLayout layout_all;
	private ImageView iv_all;
	private PopupWindow popupWindow ;
	private TextView tv_title;
	private LinearLayout ll_redpoint;
	/**
	 * Set at the start of initView so later resumes skip set-up. It stays false until a resume
	 * finds a user.
	 */
	private boolean ifinit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		view = inflater.inflate(R.layout.order_list_fragment, container, false);
		
		return view;
	}

	
	//初始化
	private void initView(View view){
		ifinit = true;
		viewpager = (ViewPager) view.findViewById(R.id.viewpager_orderlist);
		
		btnNow = (RadioButton) view.findViewById(R.id.indent_myissue_btn);
		btnWell = (RadioButton) view.findViewById(R.id.indent_mygrabsingle_btn);
		btnWait = (RadioButton) view.findViewById(R.id.indent_mywait_btn);
		
		layout_all = (LinearLayout) view.findViewById(R.id.layout_all);
		iv_all = (ImageView) view.findViewById(R.id.iv_all);
		tv_title = (TextView) view.findViewById(R.id.tv_all_title);
		ll_redpoint = (LinearLayout) view.findViewById(R.id.ll_redpoint);
		layout_all.setOnClickListener(this);
		btnNow.setOnClickListener(this);
		btnWell.setOnClickListener(this);
		btnWait.setOnClickListener(this);
		//二级分类，第0项为全部
		subtype_all = new int[]{0,4,5,6,7,8,9,10,11,18,19,20,21,22,121,122,123,126,150};
		//由ViewPager初始化fragment
		initViewPager(viewpager);
        r_all = (RelativeLayout) view.findViewById(R.id.r_all);
		StatusBarUtil.immersive(getActivity()); 

        //获取红点的数字
		getNum();
		
	}
	//获取订单数量，用于显示红点
	private void getNum(){
		// Does nothing without a user or while AppGlobal reports no login. This also covers the
		// call in onResume before initView has run, since user is still null then.
		if(user!=null){
			//如果用户登录了
			if(AppGlobal.getInstance().isLogin){
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("uid", user.getId());//用户id
				params.addBodyParameter("subtype", subtype+"");//二级分类
				params.addBodyParameter("type", type+"");//订单类型
				params.addBodyParameter("version", "2");//版本
				if(AppGlobal.getInstance().userInfo!=null){
					if(AppGlobal.getInstance().userInfo.getAccess_token()!=null){
						// Sends the access token as a Bearer header. The request only goes out
						// when a token exists.
						params.addHeader("Authorization","Bearer "+AppGlobal.getInstance().userInfo.getAccess_token());//v2
						HttpUtils httpUtils = new HttpUtils();
					      // An expiry of 0 makes xUtils skip its cached GET answer, so each call
					      // asks the server for a fresh count.
					      httpUtils.configCurrentHttpCacheExpiry(0);
						  httpUtils.send(HttpRequest.HttpMethod.GET,URLStrings.ORDER_WAIT,params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									if (getActivity() == null) {
										return;
									}
									// A failure message containing "Not Found" gets no toast. Any
									// other failure shows the network toast, and the red dot keeps
									// its last state.
									if(!arg1.contains("Not Found")){
										Toast.makeText(getActivity(), "网络不给力！", Toast.LENGTH_SHORT).show();
									}
									
								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String jsonString = arg0.result;
									LogUtils.d("tag", ""+jsonString);
									long num = JsonHelper.getLongNumber(jsonString);
									if(num>0){
										ll_redpoint.setVisibility(View.VISIBLE);
									}else{
										ll_redpoint.setVisibility(View.GONE);
									}
								}
							});
						return;
					}
				}
				// Reached only when userInfo or its access token is null. Instead of a request,
				// the user is sent to the phone-binding screen.
				Intent intent = new Intent(getActivity(),BindingMobileActivity.class);
				startActivity(intent);
			}
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// user is read only until set-up succeeds. After that the stored user is reused by getNum.
		if(!ifinit){
			user = AppGlobal.getInstance().getUserInfo();
			if(user!=null){
			//初始化控件
				initView(view);
			}
		}
   
		MobclickAgent.onPageStart("OrderListFragment"); //统计页面
		// Runs after set-up on every resume, so the red dot follows the server count each time the
		// tab comes back.
		getNum();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderListFragment"); 
	}
	
	
	public void clear() {
		// Clears only the first two pages (types 0 and 2). Before initViewPager has run, the list
		// is empty and get(0) throws.
		for(int i=0;i<2;i++){
			((OrderListChildFragment)list.get(i)).clearReload();
		}
		
		
		
		
	}
	
	
	
	
	
	//初始化viewpager
	private void initViewPager(ViewPager viewPager) {
		// The pager order is type 0, then type 2, then type 1. onClick, onPageSelected and the
		// subtype menu all rely on this order.
		OrderListChildFragment fragment1 = new OrderListChildFragment();
		Bundle b1 = new Bundle();
		b1.putInt("type", 0);
		fragment1.setArguments(b1);
		list.add(fragment1);
		
		
		OrderListChildFragment fragment3 = new OrderListChildFragment();
		Bundle b3 = new Bundle();
		b3.putInt("type", 2);
		fragment3.setArguments(b3);
		list.add(fragment3);
		
		
		OrderListChildFragment fragment2 = new OrderListChildFragment();
		Bundle b2 = new Bundle();
		b2.putInt("type", 1);
		fragment2.setArguments(b2);
		list.add(fragment2);
		
		
		//viewpager添加到fragmentadapter
		viewPager.setAdapter(new OrderListFragmentAdapter(getChildFragmentManager(), list));
		//设置监听器
		viewPager.setOnPageChangeListener(this);
		//初始化视图
		initPop();
}
	


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each button sets type and jumps to the page holding that type. For example, btnWait sets
		// type 2 and shows page 1.
		case R.id.indent_myissue_btn:
			type = 0;
			viewpager.setCurrentItem(0);
			break;
		case R.id.indent_mygrabsingle_btn:
			type = 1;
			viewpager.setCurrentItem(2);
			break;
		case R.id.indent_mywait_btn:
			type = 2;
			viewpager.setCurrentItem(1);
			break;
		case R.id.layout_all:
			// A tap while the menu is closed opens it below r_all and flips the arrow icon. A tap
			// while it is open dismisses it, and the dismiss listener restores the icon and
			// ifopen.
			if(!ifopen){
				ifopen = true;
				iv_all.setBackground(getActivity().getResources().getDrawable(R.drawable.top));
				showPopupWindow(r_all);
			}else{
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
	//展示popupwindow
	private void showPopupWindow(View v) {
		popupWindow.showAsDropDown(v); 
	}
	//初始化popupwindow
	private void initPop() {
		View pop = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_all, null);
		final LinearLayout add = (LinearLayout) pop.findViewById(R.id.layout_all_subtype);
		final LinearLayout click = (LinearLayout) pop.findViewById(R.id.layout_all_click);
		click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
		
		String[] str = getActivity().getResources().getStringArray(R.array.cleaning);
		List<String> list2 = new ArrayList<String>();
		// The "all" row is added in front, so menu row positions are one ahead of R.array.cleaning
		// indexes and line up with subtype_all.
		list2.add("全部分类");
		for(int i=0;i<str.length;i++){
			list2.add(str[i]);
		}
		for(int i =0; i<list2.size();i++){
			final View item = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_item, null);
			final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
			tv.setText(list2.get(i).toString());
			final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
			// Row 0 starts out marked as chosen, matching the subtype 0 the fields start with.
			if(i==0){
				iv.setVisibility(View.VISIBLE);
				tv.setTextColor(Color.RED);
			}
			// The tag keeps the row position for the click handler, which uses it to index
			// subtype_all.
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unmarks every row in the menu before marking the tapped one, so exactly one
					// row stays marked.
					int childCount = add.getChildCount();
			        for(int j=0;j<childCount;j++){
			 	        View childAt = add.getChildAt(j);
					    ImageView iv = (ImageView) childAt.findViewById(R.id.iv_all_s);
			            TextView tv = (TextView) childAt.findViewById(R.id.tv_all_subtype);
			            iv.setVisibility(View.GONE);
			            tv.setTextColor(Color.BLACK);
			 	        }
			        iv.setVisibility(View.VISIBLE);
			        tv.setTextColor(Color.RED);
	                tv_title.setText(tv.getText().toString());
					popupWindow.dismiss();
	                // Only pages 0 and 1 reload, each from page 1 with the chosen subtype and its
	                // own type (page 1 is type 2). Page 2 is not refreshed.
	                for(int i=0; i<2;i++){
	                	OrderListChildFragment fragment1 = (OrderListChildFragment) list.get(i);
	                	subtype = subtype_all[(int) item.getTag()];
	                	fragment1.refreshData(fragment1.getArguments().getInt("type"), subtype, 1);
	                }
				}
			});
			add.addView(item);
		}
		
		
		
		popupWindow = new PopupWindow(pop,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Runs on every dismissal, whether from a row choice, the menu's own click area or the
		// header toggle.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ifopen = false;
				iv_all.setBackground(getActivity().getResources().getDrawable(R.drawable.down));
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}


	@Override
	public void onPageSelected(int arg0) {
		// type takes the type of the page's list, so page 1 sets 2 and page 2 sets 1.
		type = list.get(arg0).getArguments().getInt("type");
		// Keeps the radio buttons in step with swipes, using the same page order the buttons use
		// in onClick.
		switch (arg0) {
		case 0:
			btnNow.setChecked(true);
			break;
		case 1:
			btnWait.setChecked(true);
			break;
		case 2:
			btnWell.setChecked(true);
	          break;
		default:
			break;
		}
	}
	
	
	
	/*****回调函数********/
	interface OnNumberGetListener{
		public void setNumber(int num);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs whether the fragment is being hidden or shown, so the red-dot count is requested in
		// both cases.
		getNum();
	}
	
}
