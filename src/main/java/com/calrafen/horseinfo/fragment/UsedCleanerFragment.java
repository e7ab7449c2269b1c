/*
 * Lists the cleaners who have served the logged-in user and returns the one picked to the host
 * activity. onCreateView copies the search parameters from the intent. initView then builds the
 * adapter and starts getOrders, which requests order pages one after another and gathers each
 * order's cleaner id into usedIds. Once every order type is read, getCleanPeopleList fetches the
 * nearby cleaner list and keeps only those ids, in usedIds order. A pick, made directly or through
 * the detail screen's result, merges the cleaner's extras into the host intent, sets
 * REQUEST_CLEANER_OK and finishes the activity.
 */
package com.calrafen.horseinfo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.CleanerDetailActivity;
import com.calrafen.horseinfo.adapter.CleanPeopleAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.IHttpCall;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonHelper;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * @category 选择保洁师：服务过的保洁师
 * 没有单独的接口：从用户已完成(type 1)和待评价(type 2)的订单中取出服务过的保洁师(buid)，
 * 再在周边保洁师列表(URLStrings.CLEANERS，含是否可约)中找出这些保洁师
 */
public class UsedCleanerFragment extends Fragment implements IHttpCall,CleanPeopleAdapter.OnCleanPepolesChooseMeListener {

	/**
	 * 订单列表的 type：1 已完成，2 待评价
	 */
	private static final String[] ORDER_TYPES = {"1", "2"};
	/**
	 * 每种订单最多读取的页数
	 */
	private static final int MAX_PAGES = 5;

	/**
	 * Filtered cleaners handed to the adapter; cleared and refilled on each successful list
	 * response.
	 */
	List<CleanPeopleBean> list = new ArrayList<CleanPeopleBean>();
	private View view;
	private ListView listView;
	private TextView tv_empty;
	/**
	 * initView assigns a CleanPeopleAdapter here, and getCleanPeopleList casts it back to call
	 * bindData.
	 */
	protected BaseAdapter baseAdapter;
	/**
	 * This field and the search fields below are copied from the intent extras; each is null when
	 * its extra is missing.
	 */
	private String lat;
	private String lng;
	private String starttime;
	private String timelong;
	private String endtime;
	private String stime;
	private String service_id;
	/**
	 * The host-provided intent; it also collects the chosen cleaner's extras before it is returned
	 * as the activity result.
	 */
	private Intent intent;
	/**
	 * 订单中出现过的保洁师 id，按订单顺序(最近的在前)
	 */
	private LinkedHashSet<String> usedIds = new LinkedHashSet<String>();
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_used_cleaner, container, false);
		// 与 NearCleanerFragment 相同：宿主在创建视图前传入它的 intent；系统重建的 fragment 没有，取宿主的 intent
		intent = getIntent() != null ? getIntent() : getActivity().getIntent();
		// Requires the intent to carry extras: with none, getExtras() returns null and the
		// getString calls below throw.
		Bundle bundle = intent.getExtras();
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		starttime = bundle.getString("starttime");
		timelong = bundle.getString("timelong");
		endtime = bundle.getString("endtime");
		stime = bundle.getString("stime");
		service_id = bundle.getString("service_id");
		// Runs after the fields above are filled, because its request chain later builds the
		// cleaner URL from them.
		initView(view);
		return view;
	}

	private void initView(View view1) {
		// Passes this fragment as the adapter's listener, whose callbacks are the three
		// CleanPeopleAdapter methods at the end of the class.
		baseAdapter = new CleanPeopleAdapter(getActivity(), this, true);
		listView = (ListView) view1.findViewById(R.id.lv_used_cleaner);
		tv_empty = (TextView) view1.findViewById(R.id.tv_used_cleaner_empty);
		listView.setAdapter(baseAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		UserInfo user = AppGlobal.getInstance().getUserInfo();
		// With no logged-in user there are no orders to scan, so the empty view shows without any
		// request.
		if (user == null) {
			showEmpty();
		} else {
			// Starts with the first order type (index 0) at page 1; each later request is chained
			// from the previous response.
			getOrders(user.getId(), 0, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 详情页选中保洁师(结果 4)：把其 extras 合入宿主的 intent，以同样的结果码交给宿主
		if (resultCode==CommonConfig.REQUEST_CLEANER_OK) {
			Bundle bundle2 =data.getExtras();
			// Merging instead of replacing keeps the search extras already in the host intent next
			// to the ones from the detail screen.
			intent.putExtras(bundle2);
			getActivity().setResult(CommonConfig.REQUEST_CLEANER_OK, intent);
			getActivity().finish();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Unboxes the row's Boolean stored under R.id.tag_first; a row without that tag makes
			// the unboxing throw.
			boolean ym =(Boolean)view.getTag(R.id.tag_first);
			CleanPeopleBean cleanPeopleBean = (CleanPeopleBean) parent.getAdapter().getItem(position);
			openDetail(cleanPeopleBean, ym);
		}
	};

	private void openDetail(CleanPeopleBean data, boolean ym) {
		// This local Intent targets the detail screen and hides the field that holds the host
		// intent.
		Intent intent = new Intent(getActivity(),CleanerDetailActivity.class);
		// starttime 在查询中为 URL 编码形式，显示时还原空格
		String starttime1 = starttime == null ? null : starttime.replace("%20"," ");
		Bundle bundle = new Bundle();
		bundle.putSerializable("cleaner", data);
		bundle.putString("starttime", starttime1);
		bundle.putString("endtime", endtime);
		bundle.putString("stime", stime);
		bundle.putBoolean("ym", ym);
		intent.putExtras(bundle);
		// Started from the fragment, so the result is routed to this fragment's onActivityResult
		// above.
		startActivityForResult(intent, CommonConfig.REQUEST_CLEANER);
	}

	/**
	 * 逐页读取用户的订单(与订单列表同一接口)，收集服务过的保洁师 id
	 */
	private void getOrders(final String uid, final int typeIndex, final int page) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("subtype", "0");
		params.addBodyParameter("type", ORDER_TYPES[typeIndex]);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("version", "2");
		HttpUtils httpUtils = new HttpUtils();
		// Sets cache expiry to 0 for this request, so each page is fetched again.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.ORDER, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The fragment may have been detached while the request ran; returning here avoids
				// touching views or getActivity() and also ends the chain.
				if (!isAdded()) {
					return;
				}
				List<OrdersBean> orders = JsonHelper.getorders(responseInfo.result);
				for (OrdersBean order : orders) {
					String buid = order.getBuid();
					// An empty buid or "0" adds nothing. The set ignores repeats, so a cleaner
					// seen on many orders is kept once, at the position where it first appeared.
					if (!TextUtils.isEmpty(buid) && !"0".equals(buid)) {
						usedIds.add(buid);
					}
				}
				// 本类型还有下一页则继续，否则读下一种订单，全部读完后取保洁师
				if (!orders.isEmpty() && page < MAX_PAGES) {
					// With MAX_PAGES 5, a type whose pages 1-3 hold orders gets four requests, and
					// the empty page 4 moves the chain on. A type with orders on every page stops
					// after page 5.
					getOrders(uid, typeIndex, page + 1);
				} else if (typeIndex + 1 < ORDER_TYPES.length) {
					// The next order type starts again at page 1.
					getOrders(uid, typeIndex + 1, 1);
				} else if (usedIds.isEmpty()) {
					// An empty set shows the empty view only after both types are read, and no
					// cleaner request is made.
					showEmpty();
				} else {
					getCleanPeopleList();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure on any page stops the whole chain; ids gathered so far stay in usedIds
				// but are not shown.
				if (isAdded()) {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
					showEmpty();
				}
			}
		});
	}

	/**
	 * 取周边保洁师列表(与 NearCleanerFragment 相同的查询)，只留下服务过的保洁师
	 */
	private void getCleanPeopleList() {
		// String.format fills the placeholders of CLEANERS with service_id, lat and lng, in that
		// order.
		String url = String.format(URLStrings.CLEANERS,service_id,lat,lng);
		if (!TextUtils.isEmpty(starttime)) {
			// Optional filters are appended only when set; starttime is already URL-encoded, which
			// is why openDetail turns %20 back into spaces.
			url+="&&start_time="+starttime;
		}
		if (!TextUtils.isEmpty(timelong)) {
			url+="&&hours="+timelong;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!isAdded()) {
					return;
				}
				// Only the data member of the response is parsed into beans.
				String string = JsonUtils.getJsonStr(responseInfo.result, "data");
				ArrayList<CleanPeopleBean> _list = null;
				// A null data string, or one Gson cannot parse, leaves _list null, and the screen
				// ends in the empty view.
				try {
					_list = new Gson().fromJson(string,
							new TypeToken<ArrayList<CleanPeopleBean>>() {
							}.getType());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// Cleared even when parsing failed, so the adapter does not keep the entries from
				// an earlier response.
				list.clear();
				// 按服务过的顺序排列
				if (_list != null) {
					// The outer loop over usedIds keeps the served order, and the inner scan finds
					// the match. For example, 10 ids against 200 cleaners take at most 2000
					// comparisons. Ids missing from the nearby list are dropped.
					for (String id : usedIds) {
						for (CleanPeopleBean bean : _list) {
							if (id.equals(bean.getId())) {
								list.add(bean);
								// Stops at the first match, so a cleaner listed twice in the
								// response is added once per id.
								break;
							}
						}
					}
				}
				((CleanPeopleAdapter)baseAdapter).bindData(list);
				baseAdapter.notifyDataSetChanged();
				// The list can still be empty when none of the served cleaners appear in the
				// nearby list.
				if (list.isEmpty()) {
					showEmpty();
				} else {
					tv_empty.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (isAdded()) {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
					showEmpty();
				}
			}
		});
	}

	/**
	 * Uses views assigned in initView, so it must not run before initView.
	 */
	private void showEmpty() {
		listView.setVisibility(View.GONE);
		tv_empty.setVisibility(View.VISIBLE);
	}

	@Override
	public void response(MessageBean responseObject) {

	}
	@Override
	public void onCleanPepolesChooseMe(CleanPeopleBean data) {
		// Only the avatar, id and name go back to the host, under the keys icon, id and name.
		Bundle bundle2 = new Bundle();
		bundle2.putString("icon", data.getAvatar());
		bundle2.putString("id", data.getId());
		bundle2.putString("name", data.getName());
		intent.putExtras(bundle2);
		// 与 NearCleanerFragment 相同的结果码 4
		getActivity().setResult(CommonConfig.REQUEST_CLEANER_OK, intent);
		// finish() closes the whole host screen, not only this fragment.
		getActivity().finish();
	}
	@Override
	public void onCleanPeopleVideo(String data) {
		// The video/mp4 type lets the system choose a player; if no app can handle it,
		// startActivity throws ActivityNotFoundException.
		Uri uri=Uri.parse(data);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}
	@Override
	public void onCleanPepolesClick(CleanPeopleBean data) {
		// Here ym comes from the bean, true when the cleaner is not available, instead of from the
		// row tag as in onItemClick.
		openDetail(data, !data.isIs_available());
	}

}
