/*
 * Lists the reviews and label chips for one cleaner, taken from the launch extras, without any way
 * to select the cleaner. onCreate builds the footer and scroll listener, then requests the first
 * review page and the labels. Labels come back through an xUtils callback and are drawn as chips.
 * Review pages reach response() under the tag "get_review". isLoading and page keep only one page
 * request in flight, and page is advanced only once a successful reply has arrived.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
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

public class CleanerDetailCommentActivity extends BaseAct implements View.OnClickListener {

	private ImageButton spBack;
	private TextView title;
	private RelativeLayout re_head;
	private CleanPeopleBean bean;

	private YhFlowLayout act_cleaner_detail_comment_label;
	private ListView reviews;
	private ReviewAdapter adapter;
	/**
	 * The next page to request; response() increments it only after a successful "get_review"
	 * reply.
	 */
	private int page = 1;
	private View bottomView;
	private TextView tv_bottom;
	private List<CleanerWorkTimeBean> list;
	private List<LinearLayout> times;

	private int firstVisiblePosition = 0;
	/**
	 * Cleared when a page comes back empty; from then on, scrolling to the end sends no more
	 * requests.
	 */
	private boolean isLoodMore = true;
	/**
	 * True from getReview until any "get_review" reply arrives.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaner_detail_comment);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with a "cleaner" entry; bean is dereferenced in
		// every request.
		bean = (CleanPeopleBean) bundle.getSerializable("cleaner");
		initView();
		getReview();
		getLabel();
	}


	private void initView() {
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("用户评价");
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);

		reviews = (ListView) findViewById(R.id.lv_review);

		bottomView = getLayoutInflater().inflate(
				R.layout.cleaner_details_listview_bottom, null);
		tv_bottom = (TextView) bottomView
				.findViewById(R.id.cleaner_details_listview_bottom_tv);
		act_cleaner_detail_comment_label = (YhFlowLayout)findViewById(R.id.act_cleaner_detail_comment_label);
		// There is no header here, so the placeholder that response() inserts is the list's first
		// row.
		reviews.addFooterView(bottomView);
		reviews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// getCount includes the footer, so this is true when the footer row is in
					// view.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

						if (isLoodMore && !isLoading) {
							// One page at a time; response() raises the page once it has
							// arrived, so a failed page is asked for again.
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

	}


	private void getReview() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("buid", bean.getId());
		params.put("page", page + "");
		// Set before sending, so idle scroll events during the request do not ask for the same
		// page again.
		isLoading = true;
		GetReviewRequest.getReview(params, "get_review");
	}

	private void getLabel() {
		RequestParams params = new RequestParams("UTF-8");
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes xUtils fetch the labels from the network each time.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, String.format(URLStrings.COMMENT_TAGS, bean.getId()), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "网络不给力!",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> rs) {
				// Only the "data" field is parsed; Gson returns null for null or empty input, and
				// that case draws nothing.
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
		// Old chips are cleared so the list is replaced, not added to.
		act_cleaner_detail_comment_label.removeAllViews();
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
			act_cleaner_detail_comment_label.addView(item);
		}
	}

	@Override
	public void response(MessageBean msg) {
		if ("get_review".equals(msg.tag)) {
			// Cleared for every "get_review" reply, whatever its state, so a failed reply does not
			// block the next scroll attempt.
			isLoading = false;
		}
		if ("get_review".equals(msg.tag) && "1001".equals(msg.state)) {
			List<ReViewBean> review = (List<ReViewBean>) msg.obj;

			// An empty page ends paging for the life of this screen.
			if (review.size() == 0) {// 当列表为空的时候，去掉加载更多
				tv_bottom.setText("没有更多了......");
				isLoodMore = false;
			}else {
				tv_bottom.setText("加载更多中......");
			}
			// Page 1 builds the adapter; later pages append to it, which relies on the first reply
			// having arrived.
			if (page > 1) {
				adapter.addData(review);
			} else {
				// 在第一条加入一条空数据
				ReViewBean bean = new ReViewBean();
				// The list received in msg.obj is changed in place and handed directly to the
				// adapter.
				review.add(0, bean);
				adapter = new ReviewAdapter(CleanerDetailCommentActivity.this, review);
				reviews.setAdapter(adapter);
			}
			// After the first reply, page becomes 2, so the next scroll to the end requests page
			// 2.
			page++;
		}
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
}
