/*
 * Builds the home tab, which has a banner gallery, a row of recommended service tiles, a scrolling
 * notice marquee and fixed category icons. When the view is created, the fragment wires the icons
 * and the marquee, then fires three independent HTTP GETs. Each successful reply has its JSON
 * "data" field parsed with Gson into a bean list, which is passed to the builder for its own area;
 * a failed request shows a short network toast. Taps on a tile, banner, marquee row or icon become
 * an Intent whose extras (url, title, button labels, ids) configure the target screen, most often
 * the shared web activity. onResume and onPause report page start and end to the analytics agent.
 */
package com.calrafen.horseinfo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.AssistantActivity;
import com.calrafen.horseinfo.activity.AutoPicDetail;
import com.calrafen.horseinfo.activity.CleanActivity;
import com.calrafen.horseinfo.activity.CommonWebActivity;
import com.calrafen.horseinfo.activity.OrderSubmitDailyActivity;
import com.calrafen.horseinfo.adapter.MyPageAdapter;
import com.calrafen.horseinfo.bean.HomeBanners;
import com.calrafen.horseinfo.bean.Homeadvs;
import com.calrafen.horseinfo.bean.RecommendAction;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.util.CommonUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrivex.view.ComplexViewMF;
import com.welrivex.view.MarqueeFactory;
import com.welrivex.view.MarqueeView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the fixed header and category views, dispatching on the
 * view id in onClick.
 */
public class HomePagerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Builds the marquee rows from Homeadvs beans; it holds no data until getHomeadvs resets it
	 * with the server list.
	 */
	private MarqueeFactory<LinearLayout, Homeadvs> marqueeFactory;
	private MarqueeView homeadvs;
	private LinearLayout rl_city_left;
	private LinearLayout tv_ok;
	private LinearLayout shape_home_pager_horizontalllv;
	private Toast toast;
	private View mGallayView;
	private AutoScrollViewPager mGallayViewPage;// 页内容ViewPage
	private CirclePageIndicator mGallayIndicator;
	private RelativeLayout container;
	private MyPageAdapter mGalleryAdapter;
	/**
	 * Raw banner list from the last successful getPic reply; it can be null when Gson gets no
	 * data, and it is only read through a copy in initGallayView.
	 */
	private List<HomeBanners> pics;
	/**
	 * List backing the gallery adapter; the banner click handler indexes it with the position
	 * stored in the tapped view's tag.
	 */
	private List<HomeBanners> mGalleryItems;
	private ImageView ico_assistant;
	private ImageView ico_furniture;
	private ImageView ico_nanny;
	private ImageView ico_repair;
	private ImageView ico_water_home;
	private ImageView ico_home_care;
	private ImageButton spBack;
	private String is_first_install;

	/**
	 * Item click handler for an AdapterView of RecommendAction items; its id mapping differs in
	 * places from the tile handler in setRecommendAction, for example id "4" goes to a service
	 * page here but to the daily cleaning page there.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RecommendAction action = (RecommendAction) parent.getAdapter().getItem(position);
			// An action whose version is above the app's ACTION_VERSION, or whose status is 2,
			// only gets the "coming soon" toast and launches nothing.
			if (action.getVersion() > CommonConfig.ACTION_VERSION || action.getStatus() == 2) {
				Toast.makeText(getActivity(), "业务紧急筹备中，敬请期待", Toast.LENGTH_LONG).show();
			} else {
				//甲醛治理
				if (action.getId() != null && action.getId().equals("121")) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.CASCOPHEN_DOC);
					intent.putExtra("title", "甲醛治理");
					intent.putExtra("lbt", "电话咨询");
					intent.putExtra("rbt", "立即下单");
					intent.putExtra("cname", action.getCname());
					intent.putExtra("homeid", action.getNew_pid());
					intent.putExtra("id", action.getId());
					intent.putExtra("tel", "4000000000,5");
					startActivity(intent);
					return;
				}
				//月嫂
				if (action.getId() != null && action.getId().equals("123")) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.NANNY_DOC);
					intent.putExtra("title", "月嫂");
					intent.putExtra("lbt", "去找月嫂");
					intent.putExtra("service_id", action.getId());
					intent.putExtra("tel", "4000000000,4");
					startActivity(intent);
					return;
				}
				//开锁
				if (action.getId() != null && action.getId().equals("122")) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.UNLOCK_DOC);
					intent.putExtra("title", "开锁");
					intent.putExtra("lbt", "电话预约");
					intent.putExtra("tel", "4000000000,6");
					startActivity(intent);
					return;
				}
				//洗衣
				if (action.getId() != null && action.getId().equals("126")) {
					Intent intent = new Intent(getActivity(), CommonWebActivity.class);
					intent.putExtra("cname", "预约下单");
					intent.putExtra("homeid", "action_wash");
					intent.putExtra("url", URLStrings.WASH_DOC);
					intent.putExtra("title", "洗衣");
					intent.putExtra("cbt", "预约取件");
					startActivity(intent);
					return;
				}

				// Fallback path: one intent is given its target inside the id chain below, then
				// receives the shared bundle and extras after the chain.
				Intent intent = new Intent();
				String unitPrice = action.getUnit_price();
				// The price string is the unit price with the minimum unit appended after a comma
				// when one exists, e.g. "50" and "hour" give "50,hour", and a null minimum unit
				// leaves just "50".
				String words = action.getMinimum_unit() != null ? unitPrice + "," + action.getMinimum_unit() : unitPrice;
				Bundle bundle = new Bundle();
				bundle.putString("subtype", action.getId());
				//擦玻璃
				if (action.getId().equals("擦玻璃")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					// Service page URLs are SERVICE_DOC_F followed by a numeric code and
					// "&from=exampleapp", so code 7 appends "7&from=exampleapp"; the code is not
					// always the action id, e.g. id "4" uses 5.
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 7 + "&from=exampleapp");
					intent.putExtra("title", "擦玻璃");
					intent.putExtra("cbt", "立即预约");
				}//开荒保洁
				else if (action.getId().equals("4")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 5 + "&from=exampleapp");
					intent.putExtra("title", "开荒保洁");
					intent.putExtra("cbt", "立即预约");
				}//电路维修
				else if (action.getId().equals("11")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 11 + "&from=exampleapp");
					intent.putExtra("title", "电路维修");
					intent.putExtra("cbt", "立即预约");
				}//水暖维修
				else if (action.getId().equals("10")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 10 + "&from=exampleapp");
					intent.putExtra("title", "水暖维修");
					intent.putExtra("cbt", "立即预约");
				}//灯具维修
				else if (action.getId().equals("21")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 21 + "&from=exampleapp");
					intent.putExtra("title", "灯具维修");
					intent.putExtra("cbt", "立即预约");
				}//日常安装
				else if (action.getId().equals("22")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 22 + "&from=exampleapp");
					intent.putExtra("title", "日常安装");
					intent.putExtra("cbt", "立即预约");
				}//管道疏通
				else if (action.getId().equals("9")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 9 + "&from=exampleapp");
					intent.putExtra("title", "管道疏通");
					intent.putExtra("cbt", "立即预约");
				}
				else if (action.getId().equals("6")) {
					// Id "6" opens a native screen; it gets no web extras, only the shared bundle
					// and extras added after the chain.
					intent.setClass(getActivity(), AssistantActivity.class);
				}//清洗油烟机
				else if (action.getId().equals("8")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 8 + "&from=exampleapp");
					intent.putExtra("title", "清洗油烟机");
					intent.putExtra("cbt", "立即预约");
				}//地板打蜡
				else if (action.getId().equals("19")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 19 + "&from=exampleapp");
					intent.putExtra("title", "地板打蜡");
					intent.putExtra("cbt", "立即预约");
				}//皮沙发护理
				else if (action.getId().equals("20")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 20 + "&from=exampleapp");
					intent.putExtra("title", "皮沙发护理");
					intent.putExtra("cbt", "立即预约");
				}//除螨杀菌
				else if (action.getId().equals("18")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 18 + "&from=exampleapp");
					intent.putExtra("title", "除螨杀菌");
					intent.putExtra("cbt", "立即预约");
				}//月嫂
				else if (action.getId().equals("123")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.NANNY_NEW_DOC);
					intent.putExtra("title", "月嫂");
					intent.putExtra("lbt", "去找月嫂");
					intent.putExtra("service_id", action.getId());
					intent.putExtra("tel", "4000000000,4");
				}//保姆
				else if (action.getId().equals("124")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SITTER_DOC);
					intent.putExtra("title", "保姆");
					intent.putExtra("counseling", "立即预约");
					intent.putExtra("type", "124");
					intent.putExtra("tel", "4000000000,6");
				}//育儿嫂
				else if (action.getId().equals("125")) {
					intent.setClass(getActivity(), CommonWebActivity.class);
					intent.putExtra("url", URLStrings.SERVICE_DOC_F + 18 + "&from=exampleapp");
					intent.putExtra("title", "育儿嫂");
					intent.putExtra("cbt", "立即预约");
				}//桶装水
				else if (action.getId().equals("150")) {
					// Ids 150 and 160 build and start a separate intent of their own instead of
					// configuring the shared one.
					Intent waterIntent = new Intent(getActivity(), CommonWebActivity.class);
					waterIntent.putExtra("url", URLStrings.DELIVERWATER_DOC);
					waterIntent.putExtra("title", "太子山冰泉");
					waterIntent.putExtra("lbt", "立即预约");
					waterIntent.putExtra("service_id", "150");
					startActivity(waterIntent);
				}//居家养老
				else if (action.getId().equals("160")) {
					Intent pensionIntent = new Intent(getActivity(), CommonWebActivity.class);
					pensionIntent.putExtra("url", URLStrings.PENSTION_DOC);
					pensionIntent.putExtra("title", "居家养老");
					pensionIntent.putExtra("service_id", "160");
					pensionIntent.putExtra("lbt", "电话咨询");
					startActivity(pensionIntent);
				} else {
					// Any id not listed opens the native order form; the bundle carries type 1,
					// and the price string is saved under "price" in shared preferences before the
					// launch.
					intent.setClass(getActivity(), OrderSubmitDailyActivity.class);
					bundle.putInt("type", 1);
					SharedPreferencesUtils.saveString(getActivity(), "price", words);
				}
				// The shared extras are applied to whichever target the chain chose; homeid comes
				// from getPid here, while the id 121 branch above uses getNew_pid.
				intent.putExtras(bundle);
				intent.putExtra("cname", action.getCname());
				intent.putExtra("homeid", action.getPid());
				intent.putExtra("id", action.getId());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.home_pager_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 启用全透状态栏
		StatusBarUtil.immersive(getActivity());
		rl_city_left = (LinearLayout) view.findViewById(R.id.rl_city_left);
		tv_ok = (LinearLayout) view.findViewById(R.id.tv_ok);
		// The phone header button is made visible here; its click opens the call dialog in
		// onClick.
		tv_ok.setVisibility(View.VISIBLE);
		homeadvs = (MarqueeView) view.findViewById(R.id.homeadvs);
		ico_assistant = (ImageView) view.findViewById(R.id.assistant);
		ico_furniture = (ImageView) view.findViewById(R.id.furniture);
		ico_nanny = (ImageView) view.findViewById(R.id.nanny);
		ico_repair = (ImageView) view.findViewById(R.id.repair);
        ico_home_care = (ImageView) view.findViewById(R.id.home_care);
		ico_water_home = (ImageView) view.findViewById(R.id.water_home);
		container = (RelativeLayout) view.findViewById(R.id.ll_container);
		shape_home_pager_horizontalllv = (LinearLayout) view.findViewById(R.id.shape_home_pager_horizontalllv);
		rl_city_left.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ico_assistant.setOnClickListener(this);
		ico_repair.setOnClickListener(this);
		ico_furniture.setOnClickListener(this);
		ico_nanny.setOnClickListener(this);
		ico_water_home.setOnClickListener(this);
		ico_home_care.setOnClickListener(this);
		// The marquee shows nothing until getHomeadvs supplies data through this factory.
		marqueeFactory = new ComplexViewMF(getActivity());
		homeadvs.setMarqueeFactory(marqueeFactory);
		// Tapping a marquee row opens that notice's url in the web activity, with the notice title
		// as the page title.
		marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<LinearLayout, Homeadvs>() {
			@Override
			public void onItemClickListener(MarqueeFactory.ViewHolder<LinearLayout, Homeadvs> holder) {
				Intent intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", holder.data.getUrl());
				intent.putExtra("title", holder.data.getTitle());
				startActivity(intent);
			}
		});
		// The three requests run concurrently and fill separate views (gallery container, tile
		// row, marquee), so the order in which they complete does not matter.
		getPic();
		getRecommand();
		getHomeadvs();
	}


	/**
	 * 设置业务种类
	 * @param recomList
	 */
	private void setRecommendAction(ArrayList<RecommendAction> recomList){
		// Existing tiles are removed first, so a repeated call replaces the row instead of
		// appending to it; a null list leaves the row empty because the loop condition checks for
		// null.
		shape_home_pager_horizontalllv.removeAllViews();
		for (int i =0;recomList!=null&&i<recomList.size();i++){
			final RecommendAction action =recomList.get(i);
			// Inflated without a parent, so the layout params are set explicitly before the tile
			// is added to the row.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_pager_recommendaction, null);
			ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
			TextView tv = (TextView) view.findViewById(R.id.item_tv);
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			String url = action.getIcon();
			// A null or empty icon URL falls back to the launcher drawable; any other URL is
			// loaded asynchronously into the ImageView.
			if (url==null || url.equals("")){
				iv.setImageResource(R.drawable.ic_launcher);
			}else {
				bitmapUtils.display(iv, action.getIcon());
			}

			tv.setText(action.getCname());
			// The action is stored as the view tag, and the click handler reads it back from the
			// tapped view.
			view.setTag(action);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendAction action=(RecommendAction)v.getTag();
					// Same gate as the list handler: a version above ACTION_VERSION or status 2
					// shows the "coming soon" toast and launches nothing.
					if (action.getVersion()>CommonConfig.ACTION_VERSION || action.getStatus()==2) {
						Toast.makeText(getActivity(), "业务紧急筹备中，敬请期待", Toast.LENGTH_LONG).show();
					}else{
						//甲醛治理
						if (action.getId()!=null&&action.getId().equals("121")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.CASCOPHEN_DOC);
							intent.putExtra("title", "甲醛治理");
							intent.putExtra("lbt", "电话咨询");
							intent.putExtra("rbt", "立即下单");
							intent.putExtra("cname", action.getCname());
							intent.putExtra("homeid", action.getNew_pid());
							intent.putExtra("id", action.getId());
							intent.putExtra("tel", "4000000000,5");
							startActivity(intent);
							return;
						}
						//开锁
						if (action.getId()!=null&&action.getId().equals("122")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.UNLOCK_DOC);
							intent.putExtra("title", "开锁");
							intent.putExtra("lbt", "电话预约");
							intent.putExtra("tel", "4000000000,6");
							startActivity(intent);
							return;
						}

						//洗衣
						if (action.getId()!=null&&action.getId().equals("126")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("cname", "预约下单");
							intent.putExtra("homeid", "action_wash");
							intent.putExtra("url", URLStrings.WASH_DOC);
							intent.putExtra("title", "洗衣");
							intent.putExtra("cbt", "预约取件");
							startActivity(intent);
							return;
						}

						//日常保洁
						if (action.getId()!=null&&action.getId().equals("4")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.DAYCLEANING_A_DOC);
							intent.putExtra("title", "日常保洁");
							intent.putExtra("lbt", "单次预约");
							intent.putExtra("rbt", "周期订单");
							intent.putExtra("service_id", action.getId());
							intent.putExtra("unit_price", action.getUnit_price());
							intent.putExtra("cname", action.getCname());
							intent.putExtra("homeid", action.getNew_pid());
							intent.putExtra("id", action.getId());
							intent.putExtra("tel", "4000000000,5");
							startActivity(intent);
							return;
						}

						//月嫂
						if (action.getId().equals("123")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.NANNY_NEW_DOC);
							intent.putExtra("title", "月嫂");
							intent.putExtra("rbt", "去找月嫂");
							intent.putExtra("lbt", "活动讲座");
							intent.putExtra("service_id", action.getId());
							intent.putExtra("tel", "4000000000,4");
							startActivity(intent);
							return;
						}

						//保姆
						if (action.getId().equals("124")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SITTER_DOC);
							intent.putExtra("title", "保姆");
							intent.putExtra("counseling", "立即预约");
							intent.putExtra("type", "124");
							intent.putExtra("tel", "4000000000,6");
							startActivity(intent);
							return;
						}

						//育儿嫂
						if (action.getId().equals("125")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F + "18&from=exampleapp");
							intent.putExtra("title", "育儿嫂");
							intent.putExtra("cbt", "立即预约");
							startActivity(intent);
							return;
						}

						//桶装水
						if (action.getId().equals("150")) {
						    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
						    intent.putExtra("url", URLStrings.DELIVERWATER_DOC);
						    intent.putExtra("title", "太子山冰泉");
						    intent.putExtra("lbt", "立即预约");
						    intent.putExtra("service_id", "150");
						    startActivity(intent);
						    return;
						}

						//居家养老
						if (action.getId().equals("160")) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.PENSTION_DOC);
							intent.putExtra("title", "居家养老");
							intent.putExtra("service_id", "160");
							intent.putExtra("lbt", "电话咨询");
							startActivity(intent);
							return;
						}

						// Same price string as the list handler, e.g. "80" with minimum unit "m2"
						// becomes "80,m2"; it is only saved when the order form branch is taken.
						Intent intent = new Intent();
						String words=action.getUnit_price();
						if(action.getMinimum_unit()!=null){
							words+=","+action.getMinimum_unit();
						}
						Bundle bundle = new Bundle();
						bundle.putString("subtype",action.getId());
						//擦玻璃
						if (action.getId().equals("7")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+7+"&from=exampleapp");
							intent.putExtra("title", "擦玻璃");
							intent.putExtra("cbt", "立即预约");
						}//开荒保洁
						else if (action.getId().equals("5")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+5+"&from=exampleapp");
							intent.putExtra("title", "开荒保洁");
							intent.putExtra("cbt", "立即预约");
						}//电路维修
						else if (action.getId().equals("11")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+11+"&from=exampleapp");
							intent.putExtra("title", "电路维修");
							intent.putExtra("cbt", "立即预约");
						}//水暖维修
						else if (action.getId().equals("10")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+10+"&from=exampleapp");
							intent.putExtra("title", "水暖维修");
							intent.putExtra("cbt", "立即预约");
						}//灯具维修
						else if (action.getId().equals("21")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+21+"&from=exampleapp");
							intent.putExtra("title", "灯具维修");
							intent.putExtra("cbt", "立即预约");
						}//日常安装
						else if (action.getId().equals("22")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+22+"&from=exampleapp");
							intent.putExtra("title", "日常安装");
							intent.putExtra("cbt", "立即预约");
						}//管道疏通
						else if (action.getId().equals("9")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+9+"&from=exampleapp");
							intent.putExtra("title", "管道疏通");
							intent.putExtra("cbt", "立即预约");
						}
						else if (action.getId().equals("6")) {
							intent.setClass(getActivity(), AssistantActivity.class);
						}//清洗油烟机
						else if (action.getId().equals("8")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+8+"&from=exampleapp");
							intent.putExtra("title", "清洗油烟机");
							intent.putExtra("cbt", "立即预约");
						}//地板打蜡
						else if (action.getId().equals("19")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+19+"&from=exampleapp");
							intent.putExtra("title", "地板打蜡");
							intent.putExtra("cbt", "立即预约");
						}//皮沙发护理
						else if (action.getId().equals("20")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+20+"&from=exampleapp");
							intent.putExtra("title", "皮沙发护理");
							intent.putExtra("cbt", "立即预约");
						}//除螨杀菌
						else if (action.getId().equals("18")) {
							intent.setClass(getActivity(), CommonWebActivity.class);
							intent.putExtra("url", URLStrings.SERVICE_DOC_F+18+"&from=exampleapp");
							intent.putExtra("title", "除螨杀菌");
							intent.putExtra("cbt", "立即预约");
						}else {
							// Unlisted ids go to the native order form with bundle type 1 and the
							// saved price string.
							intent.setClass(getActivity(), OrderSubmitDailyActivity.class);
							bundle.putInt("type", 1);
							SharedPreferencesUtils.saveString(getActivity(), "price", words);
						}
						// In this path service_id is added for every target, including the native
						// screens.
						intent.putExtra("service_id", action.getId());
						intent.putExtras(bundle);
						intent.putExtra("cname",action.getCname());
						intent.putExtra("homeid",action.getPid());
						intent.putExtra("id", action.getId());
						startActivity(intent);
					}
				}
			});
			// Zero width with weight 1.0 splits the row equally among the tiles; with the five
			// tiles that getRecommand allows at most, each gets a fifth of the width.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f );
			view.setLayoutParams(params);
			shape_home_pager_horizontalllv.addView(view);
		}

	}

	private void getRecommand(){
		RequestParams params = new RequestParams("UTF-8");

		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes every call go to the network instead of reusing an earlier
		// reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// Requests the recommended services with 4 passed as max_support_service_version.
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_NEW+"/services/recommand?max_support_service_version=4", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The reply can arrive after the fragment has left its activity; with no activity
				// there is no context for the toast.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A closed screen leaves the fragment no activity to build tiles in.
				if (getActivity() == null) {
					return;
				}
				// JsonUtils pulls the "data" field out of the reply as a string; the TypeToken
				// gives Gson the element type that a plain ArrayList class would lose to erasure.
				String data = JsonUtils.getJsonStr(responseInfo.result, "data");
				ArrayList<RecommendAction> recomList = null;
				Gson gson = new Gson();

				Type type = new TypeToken<ArrayList<RecommendAction>>(){}.getType();
				recomList = gson.fromJson(data, type);
                // 最多保留5项
                if (recomList!=null){
                    // Removing index 5 repeatedly drops everything after the fifth item, e.g. 7
                    // items lose the sixth and then the new sixth, keeping the first five in
                    // order.
                    while (recomList.size()>5){
                        recomList.remove(5);
                    }
                }
				setRecommendAction(recomList);
			}
		});
	}

	private void getHomeadvs() {
		RequestParams params = new RequestParams("UTF-8");
		HttpUtils httpUtils = new HttpUtils();
		// No caching, so each opening of the tab fetches the current notices.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.HOMEADVS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = JsonUtils.getJsonStr(responseInfo.result, "data");
				ArrayList<Homeadvs> homeadvsList = null;

				Gson gson = new Gson();

				Type type = new TypeToken<ArrayList<Homeadvs>>() {
				}.getType();
				homeadvsList = gson.fromJson(data, type);

				// resetData replaces every marquee row with the new list, and flipping starts only
				// after the data is present.
				marqueeFactory.resetData(homeadvsList);
				homeadvs.startFlipping();
			}
		});
	}

	private void getPic() {
		RequestParams params = new RequestParams("UTF-8");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.NEW_PIC, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络不给力!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = JsonUtils.getJsonStr(responseInfo.result, "data");

				Gson gson = new Gson();

				Type type = new TypeToken<ArrayList<HomeBanners>>() {
				}.getType();
				// The field is assigned before the activity check, so it holds the latest banners
				// even when the gallery is not built.
				pics = gson.fromJson(data, type);

				// A closed screen leaves the fragment no activity to build the gallery in.
				if (getActivity() == null) {
					return;
				}
				initGallayView();
			}
		});
	}

	private void initGallayView() {

		// A fresh gallery view is inflated on each call; updateGalleryView adds it to the
		// container.
		mGallayView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_gallery, null);
		mGallayViewPage = (AutoScrollViewPager) mGallayView
				.findViewById(R.id.id_content_viewpage);
		// The pager advances every 8000 ms, and a scroll duration factor of 3 makes each slide
		// animation three times as long as the default.
		mGallayViewPage.setInterval(8000);
		mGallayViewPage.setScrollDurationFactor(3);
		mGallayIndicator = (CirclePageIndicator) mGallayView
				.findViewById(R.id.id_content_viewpage_indicator);
		// The copy into a new list means a null pics gives an empty gallery rather than a null
		// adapter list.
		mGalleryItems = new ArrayList<HomeBanners>();
		if (pics != null) {
			mGalleryItems.addAll(pics);
		}

		updateGalleryView();
	}

	/**
	 * Must run after initGallayView, because it uses the pager, the indicator and the gallery view
	 * created there, and it adds that gallery view to the container on each call.
	 */
	public void updateGalleryView() {
		mGalleryAdapter = new MyPageAdapter(getActivity(), mGalleryItems,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), AutoPicDetail.class);
						Bundle bundle = new Bundle();
						// The tag must hold an Integer position into mGalleryItems; the tapped
						// banner's id, link, share text, title and image are passed to the detail
						// screen.
						bundle.putString("id", mGalleryItems.get((Integer) v.getTag()).getId());
						bundle.putString("url", mGalleryItems.get((Integer) v.getTag()).getUrl());
						bundle.putString("share_content", mGalleryItems.get((Integer) v.getTag()).getShare_content());
						bundle.putString("share_title", mGalleryItems.get((Integer) v.getTag()).getTitle());
						bundle.putString("image", mGalleryItems.get((Integer) v.getTag()).getImage());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		mGallayViewPage.setAdapter(mGalleryAdapter);
		// The indicator is bound after the adapter is set, so it reads the page count from the
		// pager.
		mGallayIndicator.setViewPager(mGallayViewPage);
		mGalleryAdapter.notifyDataSetChanged();
		mGallayIndicator.notifyDataSetChanged();
		// Auto-scroll is started before the gallery view is attached to the container.
		mGallayViewPage.startAutoScroll();
		container.addView(mGallayView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Prebuilt for the category icons, which differ only in the homeid and cname extras; the
		// phone, water and home care cases build their own intents instead.
		Intent intent = new Intent();
		intent.setClass(getActivity(), CleanActivity.class);
		switch (v.getId()) {
		case R.id.tv_ok:
			// The phone button shows a two-button dialog; its confirm button places the call and
			// then dismisses the dialog.
			final AlertDialog d = new AlertDialog.Builder(getActivity()).create();
			AlertDialogUtil.showForTwoButton(d, "400-0000-000", 4, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly, without showing the dialer first, and
					// needs the CALL_PHONE permission; without it the dialer opens with the number.
					Intent intent=new Intent(CommonUtils.callAction(getActivity()));//android.intent.action.CALL
					// The tel: URI gives the number that the call or dial intent uses.
					intent.setData(Uri.parse("tel:4000000000"));
					startActivity(intent);
					d.dismiss();
				}
			});
			break;
		case R.id.assistant:
			intent.putExtra("homeid", "100");
			intent.putExtra("cname", "保洁类");
			startActivity(intent);
			break;
		case R.id.rl_city_left:
			// The city selector only shows the "other cities coming soon" toast.
			getToast();
			break;
		case R.id.furniture:
			intent.putExtra("homeid", "102");
			intent.putExtra("cname", "家居养护");
			startActivity(intent);
			break;
		case R.id.nanny:
			intent.putExtra("homeid", "104");
			intent.putExtra("cname", "保姆月嫂");
			startActivity(intent);
			break;
		case R.id.repair:
			intent.putExtra("homeid", "103");
			intent.putExtra("cname", "家庭维修");
			startActivity(intent);
			break;
		case R.id.water_home:
			// The water icon opens the same page with the same extras as service id 150 in the
			// tile handlers.
			Intent intent1 = new Intent(getActivity(), CommonWebActivity.class);
			intent1.putExtra("url", URLStrings.DELIVERWATER_DOC);
			intent1.putExtra("title", "太子山冰泉");
			intent1.putExtra("lbt", "立即预约");
			intent1.putExtra("service_id", "150");
			startActivity(intent1);
			break;
			case R.id.home_care:
				// The home care icon opens the same page with the same extras as service id 160 in
				// the tile handlers.
				Intent intent2 = new Intent(getActivity(), CommonWebActivity.class);
				intent2.putExtra("url", URLStrings.PENSTION_DOC);
				intent2.putExtra("title", "居家养老");
				intent2.putExtra("service_id", "160");
				intent2.putExtra("lbt", "电话咨询");
				startActivity(intent2);
				break;
		default:
			break;
		}
	}

	private void getToast() {
		// Inflates the custom toast layout, using the activity's toast_layout_root view as the
		// parent for layout params.
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.toast_layout,
				(ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
		toast = new Toast(getActivity());
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.makeText(getActivity(), "其它城市正在努力开拓中，敬请期待~", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same "HomePagerFragment" name, so the analytics agent
		// can pair them to time each visit to this tab.
		MobclickAgent.onPageStart("HomePagerFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePagerFragment");
	}
}
