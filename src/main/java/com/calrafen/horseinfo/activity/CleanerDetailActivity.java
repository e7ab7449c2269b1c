/*
 * Shows one cleaner's profile, taken from the launch extras, and lets the caller pick that cleaner
 * unless the extras mark them as unavailable. onCreate reads the extras, builds the list header
 * and footer in initView, then sends the review and label requests. Labels come back through an
 * xUtils callback and become chips in the header. Review pages arrive in response() under the tag
 * "get_review", which also loads the worksheet web page into the header. The scroll listener and
 * response() share the paging state (page, isLoodMore), and the choice goes back to the caller
 * through setResult on the launching intent.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.ReviewAdapter;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.CleanerWorkTimeBean;
import com.calrafen.horseinfo.bean.LabelBean;
import com.calrafen.horseinfo.bean.ReViewBean;
import com.calrafen.horseinfo.request.GetReviewRequest;
import com.calrafen.horseinfo.util.BitmapHelper;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.GetJson;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.YhFlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
* @Description 保洁师详情
*/

public class CleanerDetailActivity extends BaseAct implements View.OnClickListener {
	private ImageButton spBack;
	private ListView reviews;
	private ReviewAdapter adapter;
	private Button bt_selected;
	/**
	 * When true, the select button and its layout are hidden and tv_info explains why the cleaner
	 * cannot be chosen.
	 */
	private boolean ym;
	private TextView tv_info;
	private TextView title;
	private String starttime;
	private String endtime;
	/**
	 * One-based review page; the scroll listener raises it before each further request, and
	 * response() reads it to choose between building a new adapter (1) and appending (above 1).
	 */
	private int page = 1;
	private CleanPeopleBean bean;
	private TextView name;
	private TextView age;
	private TextView address;
	private TextView servicenum;
	private TextView idnum;
	private ImageView icon;
	private Intent intent;
	private YhFlowLayout act_cleaner_detail_label;
	private String service_address;// 已选择的摆放地（服务地址）
	private String stime;
	/**
	 * Read only when ym is true: false together with a known service_address selects the
	 * out-of-range message instead of the already-booked one.
	 */
	private boolean range;
	private List<CleanerWorkTimeBean> list;
	private List<LinearLayout> times;
	private RelativeLayout re_head;
	private View headerView;
	private View bottomView;
	private TextView tv_bottom;
	private ImageView act_clean_detail_video;
	private LinearLayout bt_cleaner_select_layout;
	private LinearLayout frame_visible;// 工作单
	private WebView wv;
	private GetJson getjson;

	private int firstVisiblePosition = 0;
	private RelativeLayout act_clean_detail_video_layout;
	/**
	 * Cleared once a page comes back empty; after that, reaching the end of the list sends no
	 * further requests.
	 */
	private boolean isLoodMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaner_detail);
		// Kept as a field because this same incoming intent is returned as result data, so the
		// extras it arrived with go back to the caller along with any added in onClick.
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		starttime = bundle.getString("starttime");
		endtime = bundle.getString("endtime");
		ym = bundle.getBoolean("ym");
		range = bundle.getBoolean("range");
		stime = bundle.getString("stime");
		service_address = bundle.getString("service_address");
		// The launching intent must carry extras with a "cleaner" entry; bean is dereferenced in
		// initView and in every request.
		bean = (CleanPeopleBean) bundle.getSerializable("cleaner");
		// initView must run before the requests, because their replies use the adapter, footer
		// text and label layout that it sets up.
		initView();
		getCleanerWorkTime();
		getReview();
		getLabel();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("保洁师详情");
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		bt_selected = (Button) findViewById(R.id.bt_cleaner_select);
		bt_selected.setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.tv_titleinfo);
		name = (TextView) findViewById(R.id.tv_cleaner_name);
		age = (TextView) findViewById(R.id.tv_cleaner_age);
		address = (TextView) findViewById(R.id.tv_cleaner_address);
		servicenum = (TextView) findViewById(R.id.tv_cleaner_servicenum);
		idnum = (TextView) findViewById(R.id.tv_cleaner_idnum);
		icon = (ImageView) findViewById(R.id.iv_cleaner_icon);

		reviews = (ListView) findViewById(R.id.lv_review);
		// The header holds the label flow layout and the worksheet WebView, so both scroll
		// together with the reviews.
		headerView = getLayoutInflater().inflate(
				R.layout.cleaner_details_listview_head, null);
		frame_visible = (LinearLayout) headerView
				.findViewById(R.id.frame_visible);
		frame_visible.setVisibility(View.VISIBLE);
		bottomView = getLayoutInflater().inflate(
				R.layout.cleaner_details_listview_bottom, null);
		tv_bottom = (TextView) bottomView
				.findViewById(R.id.cleaner_details_listview_bottom_tv);
		act_cleaner_detail_label = (YhFlowLayout) headerView.findViewById(R.id.act_cleaner_detail_label);
		bt_cleaner_select_layout = (LinearLayout)findViewById(R.id.bt_cleaner_select_layout);
		wv = (WebView) headerView
				.findViewById(R.id.cleaner_details_listview_head_worksheet_layout);
		// Header and footer are attached here, before response() sets the first adapter.
		reviews.addHeaderView(headerView);
		reviews.addFooterView(bottomView);
		reviews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// getCount includes the header and footer, so this fires when the footer row
					// is in view; with a header, 10 rows and a footer the count is 12, and
					// position 11 triggers the load.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

						if (isLoodMore) {
							// The page is raised before the request, so the reply reaches
							// response() with page > 1 and is appended.
							page++;
							getReview();
						}

					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		name.setText(bean.getName());
		age.setText(bean.getAge() + "岁");
		address.setText(bean.getHome_city());
		servicenum.setText(Html.fromHtml(String.format(getResources().getString(R.string.servicenum), bean.getService_num())));
		String idnums = bean.getId_number();
		// Keeps the first 6 and the last characters from index 14 on, with eight asterisks
		// between; an 18-character number stays 18 characters long (6 + 8 + 4). A number shorter
		// than 14 characters makes substring throw.
		idnums = idnums.substring(0, 6) + "********"
				+ idnums.substring(14, idnums.length());
		idnum.setText("身份号: " + idnums);

		loadicon();
		if (ym) {
			// The out-of-range text needs a service address to name; without one, the booked
			// message with starttime-endtime is shown instead.
			if (!range&& service_address != null) {
				tv_info.setVisibility(View.VISIBLE);
				bt_selected.setVisibility(View.GONE);
				bt_cleaner_select_layout.setVisibility(View.GONE);
				tv_info.setText("保洁师不在您所选的" + service_address
						+ "服务范围内，建议您选择其他保洁师哦~");
			} else {
				tv_info.setVisibility(View.VISIBLE);
				bt_selected.setVisibility(View.GONE);
				bt_cleaner_select_layout.setVisibility(View.GONE);
				tv_info.setText("保洁师" + starttime + "-" + endtime
						+ "已被预约,建议您预约其他保洁师");
			}
		} else {
			// Available cleaner: the explanation is hidden and both the select button and its
			// layout are shown.
			tv_info.setVisibility(View.GONE);
			bt_selected.setVisibility(View.VISIBLE);
			bt_cleaner_select_layout.setVisibility(View.VISIBLE);
		}

		act_clean_detail_video_layout = (RelativeLayout)findViewById(R.id.act_clean_detail_video_layout);

		act_clean_detail_video = (ImageView)findViewById(R.id.act_clean_detail_video);

		// Only the first video URL is used; it is stored as the layout's tag for the click
		// listener to read.
		String[] videos = bean.getVideos();
		if(videos != null && videos.length > 0){
			act_clean_detail_video_layout.setTag(videos[0]);
			act_clean_detail_video.setVisibility(View.VISIBLE);
		}else{
			act_clean_detail_video.setVisibility(View.GONE);
		}

		act_clean_detail_video_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String videoUri = (String)v.getTag();

				// With no videos the tag is never set, so getTag returns null and the tap does
				// nothing.
				if(!TextUtils.isEmpty(videoUri)){
					Uri uri = Uri.parse(videoUri);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The MIME type is set to video/mp4 so the system offers a video player for
					// the URL.
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent);

				}

			}
		});




	}

	private void getLabel() {
		RequestParams params = new RequestParams("UTF-8");
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes xUtils fetch the labels from the network on each call instead
		// of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, String.format(URLStrings.COMMENT_TAGS, bean.getId()), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "网络不给力!",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> rs) {
				// Only the "data" field is parsed; Gson returns null for null or empty input,
				// which the check below skips.
				final String data = JsonUtils.getJsonStr(rs.result, "data");
				Gson gson = new Gson();
				ArrayList<LabelBean> list = gson.fromJson(data, new TypeToken<ArrayList<LabelBean>>() {
				}.getType());
				if (list != null) {
					setLabel(list);
				}
			}
		});
	}


	private void setLabel(ArrayList<LabelBean> list) {
		if(list == null){
			return;
		}
		// Existing chips are removed first, so calling this again replaces the labels instead of
		// adding duplicates.
		act_cleaner_detail_label.removeAllViews();
		for(int i =0;i<list.size();i++){
			LabelBean labelBean = list.get(i);
			View item = LinearLayout.inflate(mContext, R.layout.item_cleaner_detail_label, null);
			TextView label = (TextView)item.findViewById(R.id.item_cleaner_detail_label_name);
			TextView labelcount = (TextView)item.findViewById(R.id.item_cleaner_detail_label_count);
			LinearLayout layout = (LinearLayout)item.findViewById(R.id.item_cleaner_detail_label_layout);
			label.setText(labelBean.getName());
			labelcount.setText(labelBean.getTag_count());
			// An is_positive of 0 gives a grey chip; any other value gives the blue style.
			if(labelBean.getIs_positive() == 0){
				layout.setBackgroundResource(R.drawable.corners_color_e2e2e2_4);
				label.setTextColor(getResources().getColor(R.color.color_999999));
				labelcount.setTextColor(getResources().getColor(R.color.color_999999));
			}else {
				label.setTextColor(getResources().getColor(R.color.color_14C3EF));
				labelcount.setTextColor(getResources().getColor(R.color.color_14C3EF));
				layout.setBackgroundResource(R.drawable.corners_color_14c3ef_4);
			}
			act_cleaner_detail_label.addView(item);
		}
	}

	private void changeLayout() {

	}

	private void getCleanerWorkTime() {
	}

	private void loadicon() {
		String picurl = bean.getAvatar();
		BitmapHelper bh = new BitmapHelper();
		bh.setIcon(this, picurl, icon);
	}

	/**
	 * No result is returned; the reply is delivered later to response() under the tag
	 * "get_review", with the cleaner id as buid and the current page.
	 */
	private void getReview() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("buid", bean.getId());
		params.put("page", page + "");
		GetReviewRequest.getReview(params, "get_review");
	}

	private void initLayout() {
		final WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);//设置支持 JavaScript
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocusFromTouch();
		wv.clearCache(true);
		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// opening a browser.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		// Downloads are not handled here; the URL is passed to any app that can view it.
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String s, String s1, String s2, String s3, long l) { //这里实现下载功能
				Uri uri = Uri.parse(s);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// The worksheet URL is BAOJIE_DOC formatted with the cleaner's id.
		String url = String.format(URLStrings.BAOJIE_DOC,bean.getId());
		wv.loadUrl(url);
	}



	@Override
	public void response(MessageBean msg) {
		// Runs at the start of every reply, whatever its tag or state, so the worksheet page is
		// reloaded each time a reply arrives.
		initLayout();
		// Only "get_review" replies with state "1001" change the list.
		if ("get_review".equals(msg.tag) && "1001".equals(msg.state)) {
			List<ReViewBean> review = (List<ReViewBean>) msg.obj;

			// An empty page switches the footer text and stops further loads; nothing sets
			// isLoodMore back to true.
			if (review.size() == 0) {// 当列表为空的时候，去掉加载更多
				tv_bottom.setText("没有更多了......");
				isLoodMore = false;
			}else {
				tv_bottom.setText("加载更多中......");
			}
			// Appending relies on the adapter created by the page-1 reply.
			if (page > 1) {
				adapter.addData(review);
			} else {
				// 在第一条加入一条空数据
				ReViewBean bean = new ReViewBean();
				// The list received in msg.obj is changed in place and handed directly to the
				// adapter.
				review.add(0, bean);
				adapter = new ReviewAdapter(this, review);
				reviews.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key gives the same cancelled result as the header's back button.
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.bt_cleaner_select:
				Bundle bundle = new Bundle();
				// The avatar, id and name go back under the keys "icon", "id" and "name", added to
				// the launching intent's extras.
				bundle.putString("icon", bean.getAvatar());
				bundle.putString("id", bean.getId());
				bundle.putString("name", bean.getName());
				intent.putExtras(bundle);
				// The result code is CommonConfig.REQUEST_CLEANER_OK, so the caller must check for
				// that value rather than RESULT_OK.
				setResult(CommonConfig.REQUEST_CLEANER_OK, intent);
				finish();
				break;
			case R.id.ib_back:
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			default:
				break;
		}
	}
}
