/*
 * Shows one paged, pull-to-refresh list of orders of a single type, fetched by POST from
 * URLStrings.ORDER with the user id, type, subtype and page number. Pull-down and refreshData
 * start again at page 1, while reaching the last row asks for the next page, and every answer
 * lands in onSuccess, which hands the parsed rows to reload. pageIndex is the page being requested
 * and shownPage the last page the rows hold, so a failed request can roll back. onResume reloads
 * from scratch while the shared AppGlobal refresh flag is set and only re-asks page 1 otherwise.
 * Tapping a row opens one of two detail screens.
 */
package com.calrafen.horseinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.OrderDetailsActivity;
import com.calrafen.horseinfo.activity.OrderDetailsDailyRoundActivity;
import com.calrafen.horseinfo.adapter.OrderListChildAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshBase;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.util.JsonHelper;
import com.calrafen.horseinfo.util.LogUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.LoadingView;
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
public class OrderListChildFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener{
	/**
	 * The adapter is built on this same list object, so rows change by mutating it in place and
	 * calling notifyDataSetChanged, never by replacing it.
	 */
	private List<OrdersBean> totalList;//用于存放所有的已经得到的的订单
	/******自定义界面*******/
	private ListView listview;//列表
	private PullToRefreshListView refreshlistview;//刷新控件
	private OrderListChildAdapter adapter;//适配器
	/************/
	private LoadingView loading;//加载
	private LinearLayout ll_order;
	
	/*****网络参数********/
	private int pageIndex = 1;//页数
	private int shownPage = 1;//The last page the rows hold; a failed request puts pageIndex back to it
	private int type;//订单类型
	private int subtype = 0;
	/*****网络参数********/
	private UserInfo user;
	private OrdersBean intentorder;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent builds each page with a "type" argument, so getArguments() must be non-null
		// here.
		type = getArguments().getInt("type");
        user = AppGlobal.getInstance().getUserInfo();
      }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_orderlistchild, container, false);
		initView(view);
		return view;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	  // Each resume with the flag set reloads and bumps count. Starting from count 0, resumes give
	  // counts 1 and then 2. On the third, count is 2, so it resets to 0 and clears the flag,
	  // still reloads, and leaves count at 1.
	  if(AppGlobal.getInstance().ifRefresh){
		  if(AppGlobal.getInstance().count==2){
			  AppGlobal.getInstance().count=0;
			  AppGlobal.getInstance().ifRefresh=false;
		  }
			 ll_order.setVisibility(View.GONE);
			 loading.setStatus(LoadingView.STATUS_LOADING);
			 clearReload();//清除已经存在的数据
			 pageIndex=1;//重新界面，页面在第一页
			 loadData(); 
			 AppGlobal.getInstance().count++;
		
		}else if(pageIndex==1){
			// Requests page 1 again without clearing the rows, and reload replaces them. Later
			// pages already loaded are not asked for again.
			loadData();
			}
		MobclickAgent.onPageStart("OrderListChildFragment"); //统计页面
		}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderListChildFragment"); 
		}
	//初始化控件
	private void initView(View view) {
		loading = (LoadingView)view.findViewById(R.id.orderloading);
		ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
		refreshlistview = (PullToRefreshListView)view.findViewById(R.id.pulltorefresh_orderlistchild);
		refreshlistview.setOnRefreshListener(this);
		refreshlistview.setOnLastItemVisibleListener(this);
		//得到数据表格
		listview = refreshlistview.getRefreshableView();
		
		totalList = new ArrayList<OrdersBean>();
		adapter = new OrderListChildAdapter(getActivity(), totalList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		loading.setStatus(LoadingView.STATUS_LOADING);
		}
		//访问网络
		public void loadData() {
		  // type, subtype and pageIndex are read when the request is built, but reload reads
		  // pageIndex again when the answer arrives, so a change in between decides whether rows
		  // are replaced or appended.
		  HttpUtils httpUtils = new HttpUtils();
		  RequestParams params = new RequestParams("UTF-8");
		  params.addBodyParameter("uid", user.getId());//用户id
		  params.addBodyParameter("subtype", subtype+"");//二级分类
		  params.addBodyParameter("type", type+"");//订单类型
		  params.addBodyParameter("page", pageIndex+"");//页数
		  params.addBodyParameter("version", "2");//版本
		  httpUtils.send(HttpRequest.HttpMethod.POST,URLStrings.ORDER,params, new RequestCallBack<String>() {
				//请求访问失败
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (getActivity() == null) {
						return;
					}
					// A failure leaves the rows as they were and stops the loading view and the refresh
					// indicator. pageIndex goes back to the last page the rows hold.
					Toast.makeText(getActivity(), "网络不给力！", Toast.LENGTH_SHORT).show();
					pageIndex = shownPage;
					loading.setStatus(LoadingView.STATUS_NULL);
					ll_order.setVisibility(View.VISIBLE);
					refreshlistview.onRefreshComplete();
				}
				//请求访问成功
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String jsonString = arg0.result;
					LogUtils.d("tag", ""+jsonString);
			
					useBeans = JsonHelper.getorders(jsonString);
					loading.setStatus(LoadingView.STATUS_NULL);
					ll_order.setVisibility(View.VISIBLE);
					// An empty answer goes through reload when rows exist, so on page 1 the old
					// rows are cleared. With no rows it calls clearReload, which also resets
					// shownPage to 1.
					if(useBeans==null||useBeans.size()<1){
						//如果选择出来的是空的，需要把之前的数据清空，若之前的为空
						if(totalList.size()>0){
							reload(useBeans);	
						}else {
							clearReload();
						}
					}else{
						reload(useBeans);
					}
				}
			});
		}
		//重新载入数据
		private void reload(List<OrdersBean> list) {
			// Page 1 replaces the rows and later pages append. For example, a pull-down sets
			// pageIndex to 1 and the old rows are dropped.
			if(pageIndex==1){
				//如果是刷新那么就删除原有的数据
				totalList.clear();
			}
			totalList.addAll(list);
			// Only a successful load moves shownPage, which keeps it equal to the last page the
			// rows really hold.
			shownPage = pageIndex;
			adapter.notifyDataSetChanged();
			refreshlistview.onRefreshComplete();//停止刷新
			}
		
		//清空数据
		public void clearReload() {
			if(totalList!=null){
			totalList.clear();
			}
			// With no rows left, a later failure puts pageIndex back to 1.
			shownPage = 1;
			if(adapter!=null){
			adapter.notifyDataSetChanged();
			}
			// This runs before initView only if refreshlistview is already set, so refreshData and
			// the parent's clear() need the view to exist.
			refreshlistview.onRefreshComplete();//停止刷新
		}

		//下拉刷新
		@Override
		public void onRefresh() {
			pageIndex = 1;
			loadData();
		}
		
		//加载下一页数据
		@Override
		public void onLastItemVisible() {
			// If the rows hold page 3, this asks for page 4. A failure returns pageIndex to 3, so
			// the next scroll asks for page 4 again.
			pageIndex++;
			loadData();
		}
		//点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			intentorder = totalList.get(position);
			// A cycle_order_id that is non-null, non-empty and not "0" opens the daily-round
			// screen. Anything else, null included, opens the plain details screen. Both get the
			// bean under "ordersbean".
			if(intentorder.getCycle_order_id()!=null&&!intentorder.getCycle_order_id().equals("")&&!intentorder.getCycle_order_id().equals("0")){
				Intent intent = new Intent(getActivity(),OrderDetailsDailyRoundActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ordersbean", intentorder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else{
				Intent intent = new Intent(getActivity(),OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ordersbean", intentorder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
		
		public void refreshData(int type,int subtype,int pageIndex){
			this.type = type;
			this.subtype = subtype;
			this.pageIndex = pageIndex;
			// Hides the list and shows loading until the answer arrives. clearReload drops the
			// rows and resets shownPage, so a failure returns pageIndex to 1.
			ll_order.setVisibility(View.GONE);
			loading.setStatus(LoadingView.STATUS_LOADING);
			clearReload();//清除已经存在的数据
			loadData();
			
		}
		
		/**
		 * Holds the last parsed page. It is written only in onSuccess and passed straight to
		 * reload.
		 */
		private List<OrdersBean> useBeans;//用于存放所用的数据
		
		
	}
