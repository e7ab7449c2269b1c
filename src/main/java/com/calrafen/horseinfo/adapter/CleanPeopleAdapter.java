/*
 * Lists cleaners with a photo, name, age, city, distance, service count, a five-star rating and
 * their availability, and reports taps to an OnCleanPepolesChooseMeListener. bindData replaces the
 * rows, and getView binds each recycled row through its ViewHolder. The row's bean is stored in
 * the tags of the choose button and the video area, so the click handlers read the cleaner the row
 * currently shows. R.id.tag_first records whether the cleaner is unavailable.
 */
package com.calrafen.horseinfo.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CleanPeopleAdapter extends BaseAdapter {
	private Activity context;
	private List<CleanPeopleBean> cleanerList = new ArrayList<CleanPeopleBean>();
	private BitmapUtils bitmapUtils;
	private OnCleanPepolesChooseMeListener chooseMeListener;
	private boolean isUsedCleaner = false;

	public CleanPeopleAdapter(Activity context,OnCleanPepolesChooseMeListener chooseMeListener,boolean isUsedCleaner) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		this.chooseMeListener = chooseMeListener;
		this.isUsedCleaner = isUsedCleaner;
	}
	
	/**
	 * Replaces every row but does not call notifyDataSetChanged, so the caller must do that before
	 * the list redraws.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		CleanPeopleBean bean = cleanerList.get(position);
		if(convertView==null){	
			convertView = LayoutInflater.from(context).inflate(R.layout.recommed_clean_peoples, parent,false);
			holder = new ViewHolder();
			holder.ivKoreaFree = (RoundAngleImageView)convertView.findViewById(R.id.iv_korea_free);
			holder.leader_name = (TextView)convertView.findViewById(R.id.tv_goods_name);
			holder.age = (TextView)convertView.findViewById(R.id.tv_price);
			holder.address = (TextView)convertView.findViewById(R.id.adress_people);
			holder.distance = (TextView)convertView.findViewById(R.id.tv_distance_home);
			holder.service_number = (TextView)convertView.findViewById(R.id.service_number);
			holder.recommend_clean_pepoles_choose_me = (TextView)convertView.findViewById(R.id.recommend_clean_pepoles_choose_me);
			holder.item_clean_peoples_daily_grade = (TextView)convertView.findViewById(R.id.item_clean_peoples_daily_grade);
			holder.star= (LinearLayout)convertView.findViewById(R.id.layout_cleaner_star);
			holder.frame = (LinearLayout)convertView.findViewById(R.id.fram_cleaner);
			holder.item_recommed_clean_peoples_video = (ImageView)convertView.findViewById(R.id.item_recommed_clean_peoples_video);
			holder.item_recommed_clean_peoples_video_layout = (RelativeLayout)convertView.findViewById(R.id.item_recommed_clean_peoples_video_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag(); 
		}
		holder.leader_name.setText(bean.getName());
		holder.age.setText(bean.getAge());
		holder.address.setText(bean.getHome_city());
		// Rounds the distance half-up to one decimal, so "1.25" becomes 1.3 and shows as "1.3公里".
		// A null distance shows "0公里", and text that is not a number throws NumberFormatException.
		String distance = bean.getDistance();
		if (distance!=null) {
			double dis = Double.parseDouble(distance.trim());
			BigDecimal b = new BigDecimal(dis);
			float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.distance.setText(f1+"公里");
		} else {
			holder.distance.setText("0公里");
		}
		holder.service_number.setText(bean.getService_num());
		//显示保洁员的星级 一共五个
		double star = bean.getStar();
		int fullOne = (int) star;
		double fullo = fullOne;
		double remain = star - fullo;
		boolean isHalf = false;
		if (remain>0) {
			if (remain>0.5) {//大于0.5
				if (remain>=0.88) {//大于0.88 和1一样
					fullOne ++;
				} else {
					isHalf = true; //0.5<remain<0.88
				}
			}
			else {
				isHalf = true;
			}
		}
		
		//所有的星星先设置为灰色
		for (int i = 0; i < 5; i++) {
			ImageView child = (ImageView)holder.star.getChildAt(i);
			child.setBackgroundResource(R.drawable.star_smallgray);
		}
		//设置亮星星
		for (int i = 0; i < fullOne; i++) {
			ImageView child = (ImageView)holder.star.getChildAt(i);
			child.setBackgroundResource(R.drawable.star_small);
		}
		//设置半星
		if (isHalf) {
			// The half star goes right after the full ones, at index fullOne.
			ImageView child = (ImageView)holder.star.getChildAt(fullOne);
			child.setBackgroundResource(R.drawable.star_half);
		}
		
		String url = cleanerList.get(position).getAvatar();
		// An empty avatar URL shows the launcher icon instead of loading an image.
		if(!cleanerList.get(position).getAvatar().equals("")){
			bitmapUtils.display(holder.ivKoreaFree, url);
		}
		else{
			holder.ivKoreaFree.setImageResource(R.drawable.ic_launcher);
		}
		
		// Available cleaners get a white row and a visible choose button, and are tagged false.
		// Unavailable cleaners hide the button, are tagged true, and get one of two frame
		// backgrounds depending on is_range.
		if (bean.isIs_available()) {
			convertView.setBackgroundResource(R.color.white);
			holder.recommend_clean_pepoles_choose_me.setVisibility(View.VISIBLE);
			convertView.setTag(R.id.tag_first, false);
		}else {
			if (bean.is_range()) {
				convertView.setBackgroundResource(R.drawable.kuang);
				holder.recommend_clean_pepoles_choose_me.setVisibility(View.GONE);
				convertView.setTag(R.id.tag_first, true);
			}else {
				convertView.setBackgroundResource(R.drawable.kuang_isrange);
				holder.recommend_clean_pepoles_choose_me.setVisibility(View.GONE);
				convertView.setTag(R.id.tag_first, true);
			}
		}
		holder.recommend_clean_pepoles_choose_me.setTag(bean);
		holder.recommend_clean_pepoles_choose_me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CleanPeopleBean tag = (CleanPeopleBean)v.getTag();
				chooseMeListener.onCleanPepolesChooseMe(tag);
			}
		});
			
		// Builds the rating text by formatting the string resource with the average star rating,
		// then parses the result as HTML.
		holder.item_clean_peoples_daily_grade.setText(Html.fromHtml(String.format(
				context.getResources().getString(
						R.string.item_clean_peoples_daily_grade),
				bean.getStar_rating_avg())));


		String[] videos = bean.getVideos();
		
		holder.item_recommed_clean_peoples_video_layout.setTag(bean);
		// The video icon shows only when the cleaner has at least one video.
		if (videos!=null&&videos.length>0) {
			holder.item_recommed_clean_peoples_video.setVisibility(View.VISIBLE);
		}else {
			holder.item_recommed_clean_peoples_video.setVisibility(View.GONE);
		}
		
		
		holder.item_recommed_clean_peoples_video_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CleanPeopleBean tag = (CleanPeopleBean) v.getTag();
				// A null tag, an empty or null video array, or a blank first URL all fall back to
				// onCleanPepolesClick. Otherwise only the first video URL is passed to
				// onCleanPeopleVideo.
				if (tag == null) {
					chooseMeListener.onCleanPepolesClick(tag);
				}else {
					String[] videos = tag.getVideos();
					
					if (videos == null || videos.length == 0 || TextUtils.isEmpty(videos[0])) {
						chooseMeListener.onCleanPepolesClick(tag);
					}else {
						chooseMeListener.onCleanPeopleVideo(videos[0]);
					}
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		public TextView leader_name;//保洁员姓名
		public TextView age;//保洁员年龄
		public TextView address;//保洁员住址
		public RoundAngleImageView ivKoreaFree;
		public TextView num;
		public TextView distance;
		public TextView id;
		public TextView recommend_clean_pepoles_choose_me;//选择保洁员
		public TextView item_clean_peoples_daily_grade;
		public LinearLayout star;
		public TextView service_number;
		public LinearLayout frame;
		public RelativeLayout item_recommed_clean_peoples_video_layout;
		public ImageView item_recommed_clean_peoples_video;
	}
	
	/**
	 * Callbacks to the host screen: choosing a cleaner, tapping a cleaner's video area when there
	 * is no usable video, and receiving the first video URL when there is one.
	 */
	public interface OnCleanPepolesChooseMeListener {
		public void onCleanPepolesChooseMe(CleanPeopleBean bean);
		public void onCleanPepolesClick(CleanPeopleBean bean);
		public void onCleanPeopleVideo(String videoUrl);
	}
}
