/*
 * Backs a list or grid with one date cell per ServiceMonthTimeBean, showing a weekday line and a
 * month/day line. getView inflates a new cell on every call and styles it from the bean's
 * is_select flag. Because the adapter holds the caller's list, changes to is_select show only
 * after the views are redrawn.
 */
package com.calrafen.horseinfo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;

import java.util.List;

@SuppressLint({ "ViewHolder", "ResourceAsColor" })
public class Booking_dateAdapter extends BaseAdapter{

	private Context activity;
	private List<ServiceMonthTimeBean> datalist;
	public Booking_dateAdapter(Context hiActivity, List<ServiceMonthTimeBean> datalist) {
		this.activity=hiActivity;
		this.datalist=datalist;
	}

	@Override
	public int getCount() {

		return datalist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the index itself rather than the bean at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = View.inflate(activity, R.layout.layout_date_item, null);
		ServiceMonthTimeBean bean = datalist.get(position);
		LinearLayout ll_bg =  (LinearLayout) convertView.findViewById(R.id.ll_bg);
		TextView t_t = (TextView) convertView.findViewById(R.id.date_top);
		TextView t_b = (TextView) convertView.findViewById(R.id.date_bottom);
		// Selected cells get the highlighted background and title-colour text, and all others get
		// black text.
		if(bean.is_select){
			ll_bg.setBackgroundResource(R.drawable.time_select);
			t_t.setTextColor(activity.getResources().getColor(R.color.activity_title_color));
			t_b.setTextColor(activity.getResources().getColor(R.color.activity_title_color));
		}else{
			ll_bg.setBackgroundResource(R.drawable.time_default);
			t_t.setTextColor(activity.getResources().getColor(R.color.black));
			t_b.setTextColor(activity.getResources().getColor(R.color.black));
		}
		t_t.setText("周"+bean.week);
		// date is expected as yyyy-MM-dd
		String date = bean.mouth;
		// parseInt drops the leading zero from the month but day keeps it as text, so "xxxx-03-07"
		// gives "3月07日". A string shorter than ten characters throws here or below.
		int mouth = Integer.parseInt( date.substring(5, 7));
		String day = date.substring(8, 10);
		t_b.setText(mouth+"月"+day+"日");
		return convertView;
	}

}
