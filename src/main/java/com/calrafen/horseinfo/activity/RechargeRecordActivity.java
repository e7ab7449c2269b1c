/*
 * Shows the recharge records of the user held by AppGlobal in a pull-to-refresh list, loaded page
 * by page from the server with a POST carrying the user id and page number. Returning to the
 * screen and pulling down both request page 1, while reaching the last row asks for the page after
 * pageIndex. Each reply's "list" field is parsed with Gson and passed to reload, which merges it
 * into totalList, the list the adapter reads, then stops the refresh indicator.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.RecordAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.RecodeBean;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshBase;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseAct implements View.OnClickListener,PullToRefreshBase.OnRefreshListener,PullToRefreshBase.OnLastItemVisibleListener {
	private ImageButton spBack;
	private PullToRefreshListView pull_chongzhi;
	private RelativeLayout re_head;
	private ListView listview;
	private RecordAdapter adapter;
	/**
	 * Holds only the most recently parsed page; each successful reply overwrites it.
	 */
	private List<RecodeBean> list;
	/**
	 * The last page shown; reload() raises it only when that page has arrived.
	 */
	private int pageIndex=1;
	/**
	 * The one list the adapter was built with; reload changes it in place, because assigning a new
	 * list to this field would leave the adapter showing the old one.
	 */
	private List<RecodeBean> totalList;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		title=(TextView) findViewById(R.id.tv_head_title);
		title.setText("充值记录");
		re_head = (RelativeLayout) findViewById(R.id.re_head);

		StatusBarUtil.immersive(RechargeRecordActivity.this);
		StatusBarUtil.setPaddingSmart(RechargeRecordActivity.this, re_head);
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		// Must run before onResume's loadData, since reload needs totalList and adapter to exist;
		// Android calls onCreate first.
		initPull();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground restarts from page 1, so the rows are replaced rather
		// than appended a second time.
		loadData(1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void initPull() {
		pull_chongzhi=(PullToRefreshListView) findViewById(R.id.listview_chongzhi);
		pull_chongzhi.setOnRefreshListener(this);
		pull_chongzhi.setOnLastItemVisibleListener(this);
		listview=pull_chongzhi.getRefreshableView();
		totalList=new ArrayList<RecodeBean>();
		adapter=new RecordAdapter(this, totalList,"充值了");
		listview.setAdapter(adapter);
		
	}
	public void loadData(final int page) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("uid", AppGlobal.getInstance().getUserInfo()
				.getId());
		// The callback keeps this page number, so reload can tell which page a reply belongs to
		// when several requests overlap.
		params.addBodyParameter("page","" + page);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, URLStrings.CHONGZHI, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						try {
							JSONObject object = new JSONObject(result);
							// A reply without a "list" field throws JSONException, which is only
							// printed; the rows stay as they were and onRefreshComplete is not
							// reached on this path.
							String string = object.getString("list");
							Gson gson = new Gson();
							// The anonymous TypeToken subclass carries the full generic type
							// ArrayList<RecodeBean>, which a plain class literal cannot express.
							list = gson.fromJson(string,
									new TypeToken<ArrayList<RecodeBean>>() {
									}.getType());
							reload(list, page);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only stops the refresh indicator; the rows and
						// pageIndex are untouched.
						pull_chongzhi.onRefreshComplete();
					}
				});
	}
	private void reload(List<RecodeBean> list, int page) {
		// Page 1 replaces what is shown. Any later page is appended below the rows already loaded,
		// only when it follows the last page shown (a reply overtaken by a reload is dropped).
		if (page==1) {
			totalList.clear();
		}
		// Example: with pageIndex 3, a reply for page 4 is appended and pageIndex becomes 4, while
		// a late reply for page 3 or page 2 fails both tests and is dropped.
		if (page==1 || page==pageIndex+1) {
			pageIndex=page;
			totalList.addAll(list);
		}
		// Runs whether or not rows were added, so a dropped reply still ends the refresh
		// animation.
		adapter.notifyDataSetChanged();
		pull_chongzhi.onRefreshComplete();
	}
	@Override
	public void onLastItemVisible() {
		// Each time the last row becomes visible the page after the last one shown is requested.
		loadData(pageIndex + 1);
	}
	@Override
	public void onRefresh() {
		loadData(1);
	}

}
