/*
 * Lists CleanPeopleBean entries as cards showing name, age, city, distance, service count, a
 * five-icon star row, an average grade and an avatar. bindData copies the given entries into the
 * adapter's own list, and getView reads that list to fill a recycled row through its ViewHolder.
 * When a row has videos, its video area keeps the first one as its tag, and tapping the area hands
 * that string to the listener given to the constructor.
 */
package com.calrafen.horseinfo.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.view.RoundAngleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderDailyRoundFragmentAdapter extends BaseAdapter {

	private Activity context;
	private List<CleanPeopleBean> cleanerList = new ArrayList<CleanPeopleBean>();
	private BitmapUtils bitmapUtils;
	
	/** listener */
	private onOrderDailyRoundVideoListener listener; 

	public OrderDailyRoundFragmentAdapter(Activity context, onOrderDailyRoundVideoListener listener) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		this.listener  = listener;
	}

	/**
	 * Copies the entries but does not call notifyDataSetChanged, so the caller must do that for a
	 * shown list to redraw; a null list makes addAll throw.
	 */
	public void bindData(List<CleanPeopleBean> list) {
		cleanerList.clear();
		cleanerList.addAll(list);
	}

	@Override
	public int getCount() {
		return cleanerList.size();
	}

	@Override
	public Object getItem(int position) {
		return cleanerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CleanPeopleBean cleaner = cleanerList.get(position);
		// Views are looked up once per inflated row; a reused convertView already carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommed_clean_peoples_daily_round, parent, false);
			holder = new ViewHolder();
			holder.ivKoreaFree = (RoundAngleImageView) convertView.findViewById(R.id.iv_korea_free);
			holder.leader_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.age = (TextView) convertView.findViewById(R.id.tv_price);
			holder.address = (TextView) convertView.findViewById(R.id.adress_people);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance_home);
			holder.item_clean_peoples_daily_round_grade = (TextView) convertView.findViewById(R.id.item_clean_peoples_daily_round_grade);
			holder.service_number = (TextView) convertView.findViewById(R.id.service_number);
			holder.star = (LinearLayout) convertView.findViewById(R.id.layout_cleaner_star);
			holder.frame = (FrameLayout) convertView.findViewById(R.id.fram_cleaner);
			holder.item_recommed_clean_peoples_daily_round_video_video = (ImageView) convertView.findViewById(R.id.item_recommed_clean_peoples_daily_round_video_video);
			holder.item_recommed_clean_peoples_daily_round_video_layout = (RelativeLayout) convertView.findViewById(R.id.item_recommed_clean_peoples_daily_round_video_layout);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		holder.leader_name.setText(cleaner.getName());
		holder.age.setText(cleaner.getAge());
		holder.address.setText(cleaner.getHome_city());
		String distance = cleaner.getDistance();
		// The distance string must parse as a number; a null distance shows the 0.1 minimum.
		if (distance != null) {
			double dis = Double.parseDouble(distance.trim());

			// Rounds half up to one decimal, so "2.37" shows 2.4, while anything that rounds below
			// 0.1, such as "0.04" giving 0.0, shows the 0.1 floor.
			BigDecimal b = new BigDecimal(dis);
			float dista = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			
			if (dista < 0.1f) {
				holder.distance.setText("0.1公里");
			} else {
				holder.distance.setText(dista + "公里");
			}
		} else {
			holder.distance.setText("0.1公里");
		}
		holder.service_number.setText(cleaner.getService_num());

		// 设置星级
		float star = cleaner.getStar();

		// Splits the rating into full and half stars: 3.3 gives three full and a half fourth, 3.5
		// also gives a half, while 3.7 rounds up to four full with no half.
		int intStar = (int) star;
		int halfStar = 0;
		float starFraction = star - intStar; // 小数部分
		if (starFraction > 0) {
			if (starFraction <= 0.5f) {
				halfStar = 1;
			} else {
				intStar += 1;
			}
		}

		// 设置星级
		for (int i = 0; i < 5; i++) {
			// Every icon is reset to gray first, since a recycled row may still show the previous
			// cleaner's stars.
			ImageView iv = (ImageView) holder.star.getChildAt(i);
			iv.setBackgroundResource(R.drawable.star_smallgray);
		}

		// The filled count and the half-star position both come from getStar, capped at the five
		// star views.
		for (int i = 0; i < intStar; i++) {
			if(i >= 5){
				break;
			}
			ImageView iv = (ImageView) holder.star.getChildAt(i);
			iv.setBackgroundResource(R.drawable.star_small);
		}

		// The half star goes right after the full ones, at index intStar.
		if (halfStar != 0) {
			ImageView iv = (ImageView) holder.star.getChildAt(intStar);
			iv.setBackgroundResource(R.drawable.star_half);
		}
		String avatar = cleanerList.get(position).getAvatar();
		// An empty avatar falls back to the launcher icon, so a recycled row does not keep another
		// cleaner's picture.
		if (!cleanerList.get(position).getAvatar().equals("")) {
			bitmapUtils.display(holder.ivKoreaFree, avatar);
		}else{
			holder.ivKoreaFree.setImageResource(R.drawable.ic_launcher);
		}
		// The average is converted with Double.valueOf, formatted into a string resource, and
		// parsed as HTML so the resource can style the number.
		holder.item_clean_peoples_daily_round_grade.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.item_clean_peoples_daily_grade), Double.valueOf(cleaner.getStar_rating_avg()))));
		
		String[] videos = cleaner.getVideos();
		if(videos == null || videos.length <= 0){
			// a recycled row must not keep the previous row's video
			holder.item_recommed_clean_peoples_daily_round_video_layout.setTag(null);
			holder.item_recommed_clean_peoples_daily_round_video_video.setVisibility(View.GONE);
		}else{
			holder.item_recommed_clean_peoples_daily_round_video_layout.setTag(videos[0]);
			holder.item_recommed_clean_peoples_daily_round_video_video.setVisibility(View.VISIBLE);
		}

		// A fresh listener is set on every bind and reads the video from the tag at click time, so
		// a row whose tag is null does nothing.
		holder.item_recommed_clean_peoples_daily_round_video_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				String tag = (String) v.getTag();
				if(! TextUtils.isEmpty(tag)){
					listener.onOrderDailyRoundVideo(tag);
				}
			}
		});
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and stored as that row's tag.
	 */
	class ViewHolder {
		public TextView id;
		public TextView num;
		public RoundAngleImageView ivKoreaFree;
		public TextView leader_name;
		public TextView age;
		public TextView service_number;
		public TextView distance;
		public TextView address;
		public TextView item_clean_peoples_daily_round_grade;
		public LinearLayout star;
		public FrameLayout frame;
		
		/** video layout */
		public RelativeLayout item_recommed_clean_peoples_daily_round_video_layout;
		/** video bg */
		public ImageView item_recommed_clean_peoples_daily_round_video_video;
	}
	
	 /**
	  * Called with the first video string of the tapped row, and only when that string is
	  * non-empty.
	  */
	 public interface onOrderDailyRoundVideoListener{
		 void onOrderDailyRoundVideo(String url);
	 }

}
