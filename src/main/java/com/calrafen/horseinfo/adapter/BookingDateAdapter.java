/*
 * Lists selectable booking days, each drawn as a weekday line and a month-day line. The background
 * is checked or unchecked according to the bean's select flag. setData swaps in a new list and
 * redraws, and a null list shows no rows.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;

import java.util.List;

public class BookingDateAdapter extends BaseAdapter{
	private List<ServiceMonthTimeBean> datalist;
	private Context activity; 
	public BookingDateAdapter(Context activity,List<ServiceMonthTimeBean> datalist){
		this.activity=activity;
		this.datalist=datalist;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then asks the view to redraw.
	 */
	public void setData(List<ServiceMonthTimeBean> datalist){
		this.datalist=datalist;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datalist!=null?datalist.size():0;
	}

	@Override
	public ServiceMonthTimeBean getItem(int position) {
		// Returns null when no list is set; getView is only reached for positions below getCount,
		// which is 0 in that case.
		return datalist!=null?datalist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceMonthTimeBean bean = getItem(position);
		VH vh=null;
		if(convertView==null){
			vh=new VH();
			convertView=View.inflate(activity,R.layout.layout_date_item, null);
			vh.ll_bg=(LinearLayout) convertView.findViewById(R.id.ll_bg);
			vh.t_t=(TextView) convertView.findViewById(R.id.date_top);
			vh.t_b=(TextView) convertView.findViewById(R.id.date_bottom);
			convertView.setTag(vh);
		}else{
			vh=(VH) convertView.getTag();
		}
		// Both branches reset the background and both text colors, so recycled rows drop the
		// previous selection look.
		if(bean.isIs_select()){
			vh.ll_bg.setBackgroundResource(R.drawable.time_checked);
			vh.t_t.setTextColor(activity.getResources().getColor(R.color.white));
			vh.t_b.setTextColor(activity.getResources().getColor(R.color.white));
		}
		else{
			vh.ll_bg.setBackgroundResource(R.drawable.ico_time_unchecked);
			vh.t_t.setTextColor(activity.getResources().getColor(R.color.font_three));
			vh.t_b.setTextColor(activity.getResources().getColor(R.color.font_three));
		}
		
		vh.t_t.setText("周"+bean.getWeek());
		// Reads fixed character positions of the date text. Characters 5–6 are the month and are
		// parsed to an int, so "05" shows as 5. Characters 8–9 are the day and are kept as text,
		// so "08" stays "08".
		String d=bean.getMouth();
		int mouth=Integer.parseInt(d.substring(5,7));
		String day=d.substring(8,10);
		vh.t_b.setText(mouth+"月"+day+"日");
		return convertView;
	}

	class VH{
		private LinearLayout ll_bg;
		private TextView t_t,t_b;
	}
}
