/*
 * Shows the service staff for one service, grouped into four title sections, each with a row of
 * round avatars. onCreate reads service_id, binds the views, and requests the title groups. On
 * success, each group fills one section: its name, its avatar row, and the group set as the tag of
 * that section's more button. Later taps read these tags. An avatar opens the staff member's
 * detail screen, a more button opens the group's full list, and the next button goes to a
 * follow-on screen for the same service.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.bean.CleanerBean;
import com.calrafen.horseinfo.bean.CleanerTitlesBean;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NannyShowActivity extends BaseAct implements View.OnClickListener{
	
	private RelativeLayout re_head;
	private TextView title;
	private ImageButton spBack;
	private LinearLayout five_stars_nanny_list;
	private LinearLayout four_stars_nanny_list;
	private LinearLayout three_stars_nanny_list;
	private LinearLayout gold_medal_nanny_list;
	private View five_stars_nanny_cut;
	private View four_stars_nanny_cut;
	private View three_stars_nanny_cut;
	private View gold_medal_nanny_cut;
	/**
	 * The three lists below are index-aligned and filled in initView: index 0 is the gold-medal
	 * section, then five, four and three stars.
	 */
	private ArrayList<LinearLayout> parentLayouts = new ArrayList<LinearLayout>();
	private ArrayList<TextView> titles = new ArrayList<TextView>();
	private ArrayList<ImageView> nannyMore = new ArrayList<ImageView>();
	/**
	 * Set in getBundle. It goes into the request URL and is passed on under the key "type".
	 */
	private String service_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nanny_show);
		// Must run before getData, because getData formats the request URL with service_id.
		getBundle();
		initView();
		getData();
	}
	
	private void getBundle() {
		service_id = getIntent().getStringExtra("service_id");
	}
	
	private TextView five_stars_nanny_title;
	private TextView four_stars_nanny_title;
	private TextView three_stars_nanny_title;
	private TextView gold_medal_nanny_title;
	private ImageView five_stars_nanny_more;
	private ImageView four_stars_nanny_more;
	private ImageView three_stars_nanny_more;
	private ImageView gold_medal_nanny_more;

	private void initView(){
		re_head=(RelativeLayout) this.findViewById(R.id.re_head);
		/*沉浸式状态栏*/
		StatusBarUtil.immersive(this);
		/*设置标题栏高度与状态栏一致*/
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) this.findViewById(R.id.tv_head_title);
		title.setText("风采展示");
		spBack = (ImageButton)this.findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		gold_medal_nanny_title = (TextView) findViewById(R.id.gold_medal_nanny_title);
		five_stars_nanny_title = (TextView) findViewById(R.id.five_stars_nanny_title);
		four_stars_nanny_title = (TextView) findViewById(R.id.four_stars_nanny_title);
		three_stars_nanny_title = (TextView) findViewById(R.id.three_stars_nanny_title);
		gold_medal_nanny_list = (LinearLayout) findViewById(R.id.gold_medal_nanny_list);
		five_stars_nanny_list = (LinearLayout)findViewById(R.id.five_stars_nanny_list);
		four_stars_nanny_list = (LinearLayout)findViewById(R.id.four_stars_nanny_list);
		three_stars_nanny_list = (LinearLayout)findViewById(R.id.three_stars_nanny_list);
		gold_medal_nanny_cut = findViewById(R.id.gold_medal_nanny_cut);
		five_stars_nanny_cut = findViewById(R.id.five_stars_nanny_cut);
		four_stars_nanny_cut = findViewById(R.id.four_stars_nanny_cut);
		three_stars_nanny_cut = findViewById(R.id.three_stars_nanny_cut);
		gold_medal_nanny_more = (ImageView) findViewById(R.id.gold_medal_nanny_more);
		five_stars_nanny_more = (ImageView) findViewById(R.id.five_stars_nanny_more);
		four_stars_nanny_more = (ImageView) findViewById(R.id.four_stars_nanny_more);
		three_stars_nanny_more = (ImageView) findViewById(R.id.three_stars_nanny_more);
		gold_medal_nanny_more.setOnClickListener(this);
		five_stars_nanny_more.setOnClickListener(this);
		four_stars_nanny_more.setOnClickListener(this);
		three_stars_nanny_more.setOnClickListener(this);
		
		// The order of these adds fixes the mapping from response position to section, so keep all
		// three lists in the same order.
		nannyMore.add(gold_medal_nanny_more);
		nannyMore.add(five_stars_nanny_more);
		nannyMore.add(four_stars_nanny_more);
		nannyMore.add(three_stars_nanny_more);
		
		parentLayouts.add(gold_medal_nanny_list);
		parentLayouts.add(five_stars_nanny_list);
		parentLayouts.add(four_stars_nanny_list);
		parentLayouts.add(three_stars_nanny_list);
	
		titles.add(gold_medal_nanny_title);
		titles.add(five_stars_nanny_title);
		titles.add(four_stars_nanny_title);
		titles.add(three_stars_nanny_title);
		
		findViewById(R.id.act_nanny_show_next).setOnClickListener(this);
	}
	
	
	private void getData() {
		String url =String.format(URLStrings.CLEANER_TITLES, service_id);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the error is only logged. The sections keep their layout defaults,
				// and the more buttons keep a null tag.
				Log.d("http", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<CleanerTitlesBean> data = JsonUtils.fromJson(responseInfo.result, CleanerTitlesBean.class, "data");
				if (data != null) {
					// Entries are placed by position: entry 0 goes to the gold-medal section,
					// entry 1 to five stars, and so on.
					for (int i = 0; i < data.size(); i++) {
						CleanerTitlesBean bean = data.get(i);
						titles.get(i).setText(bean.getName());
						addNanyList(parentLayouts.get(i), bean.getCleaners(),bean);
						// The group stored here is what onClick reads to open that section's full
						// list.
						nannyMore.get(i).setTag(bean);
					}
				}
			}
		});
	}
	
	
	/**
	 * Appends one clickable avatar per cleaner to parentLayout, so the number of avatars shown
	 * equals the size of the cleaners list.
	 */
	private void addNanyList(LinearLayout parentLayout, List<CleanerBean> cleaners, CleanerTitlesBean bean) {
		for (int i = 0; i < cleaners.size(); i++) {
			CleanerBean cleaner = cleaners.get(i);
			CircleImageView img = new CircleImageView(mContext);
			// Side length is scaled from a 720-pixel-wide design, where it was 100. For example,
			// screen_width 1080 gives 1080*100/720 = 150, plus 1, so 151 px.
			int w = MyApplication.screen_width*100/720+1;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
			// Left gap scaled the same way; integer division truncates, so 1080*25/720 = 37.5
			// becomes 37 px.
			params.setMargins(MyApplication.screen_width * 25 / 720, 0, 0, 0);// 四个参数按顺序分别是左上右下
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setPadding(1, 1, 1, 1);
			BitmapUtils bu = new BitmapUtils(mContext);
			String url = cleaner.getAvatar();
			// TextUtils.isEmpty covers both null and "", and in either case the launcher icon is
			// shown instead of a download.
			if (!TextUtils.isEmpty(url)) {
				bu.display(img,url);
			}else{
				img.setImageResource(R.drawable.ic_launcher);
			}

			// Attaches the group to each cleaner so the detail screen receives it inside the
			// serialized bean.
			cleaner.setTitle(bean);
			img.setTag(cleaner);
			img.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Each avatar carries its own cleaner in its tag, so one listener body
						// serves every image.
						CleanerBean tag = (CleanerBean) v.getTag();
						Intent intent = new Intent(mContext, NannyInfoActivity.class);
						Bundle bundle = new Bundle();
						// putSerializable only accepts a Serializable, so CleanerBean must
						// implement it.
						bundle.putSerializable("cleanerBean", tag);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			parentLayout.addView(img);
		}
		
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_nanny_show_next:
			Intent intent = new Intent(mContext, NannyCharacterActivity.class);
			// The service id is forwarded under the key "type".
			intent.putExtra("type", service_id);
			startActivity(intent);
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.five_stars_nanny_more:
		case R.id.four_stars_nanny_more:
		case R.id.gold_medal_nanny_more:
		case R.id.three_stars_nanny_more:
			// The tag stays null until getData succeeds, so taps made before the data arrives, or
			// after a failed request, do nothing.
			CleanerTitlesBean bean = (CleanerTitlesBean) v.getTag();
			if (bean != null) {
				Intent intent1 = new Intent(mContext, NannyListActivity.class);
				intent1.putExtra("id", bean.getId());
				startActivity(intent1);
			}
			break;
		}
	}
}
