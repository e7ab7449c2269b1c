/*
 * Lists service time ranges, coloring each slot's background by whether it is taken and tinting
 * the end time of each range. The constructor chooses which taken-slot background to use from
 * whether a cleaner id was passed, so that choice is fixed for the adapter's life.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.STBean;

import java.util.List;

public class BookingTimeAdapter extends BaseAdapter {
	private List<STBean> list;
	private Context context;
	/**
	 * Drawable used for taken slots, picked once in the constructor.
	 */
	private int bgDrawableId;

	public BookingTimeAdapter(Context context, List<STBean> list,String  baojieshiId) {
		this.context = context;
		this.list = list;
		if (baojieshiId==null) {//判断是否有指定保姆
			bgDrawableId = R.drawable.servertime_no;
		}else {
			bgDrawableId = R.drawable.servertime_no_withbaojieshi;
		}
	}
	
	public void setData(List<STBean> list2) {
		list = list2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_request_servicetime_bookingtime, parent,
					false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_bookingtime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		STBean serviceTimewo = list.get(position);
		// 服务时间段背景是否被选中
		if (serviceTimewo.getIs_zy().equals("1")) {
			convertView.setBackgroundResource(bgDrawableId);
			convertView.setTag(R.id.tag_first, "1");
		} else {
			convertView.setBackgroundResource(R.drawable.servertime_default);
			convertView.setTag(R.id.tag_first, "0");
		}

		String time = serviceTimewo.getHour();
		holder.time.setText(time);

		// 截取字符串，给部分字体设置颜色
		String t1 = time.substring(time.indexOf("-") + 1, time.length());
		SpannableStringBuilder sp1 = new SpannableStringBuilder(holder.time
				.getText().toString());
		int l = time.indexOf(t1);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.font_two));
		sp1.setSpan(redSpan, l, l + t1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.time.setText(sp1);

		return convertView;
	}

	class ViewHolder {
		public TextView time;
	}
}
