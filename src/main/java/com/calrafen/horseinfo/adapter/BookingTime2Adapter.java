/*
 * Shows the hour slots for one day and marks each as booked, selected or free through its
 * background and a tag string. setDatas stores the list and date without redrawing. getData hands
 * back the same list, so callers can change selection flags in place and then refresh.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ServiceTimewo;

import java.util.List;

public class BookingTime2Adapter extends BaseAdapter {
	private List<ServiceTimewo> list;
	private Context context;
	private String date;
	public BookingTime2Adapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	public List<ServiceTimewo> getData(){
		return list;
	}
	@Override
	public ServiceTimewo getItem(int position) {
		// Unlike getCount, this does not check for a list that is still null.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// a fresh view is inflated for every item
		View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_servicetime_bookingtime, parent,false);
		TextView bookingtime_start = (TextView)itemView.findViewById(R.id.bookingtime_start);
		ServiceTimewo serviceTimewo = list.get(position);
		String hour = serviceTimewo.hour;
		int is_ym = serviceTimewo.is_ym;
		bookingtime_start.setText(hour);
		// Booked slots (is_ym equal to 1) are tagged "2" and get the unavailable background
		// whatever their select flag. All other slots are tagged "1" under R.id.tag_first for any
		// code that reads that tag.
		if(is_ym==1){
			itemView.setTag(R.id.tag_first, "2");
			bookingtime_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.servertime_no));
		}else{
			itemView.setTag(R.id.tag_first, "1");
			//服务时间段下边框是否  被选中
			if(serviceTimewo.isSelect){
				bookingtime_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.servertime_selected));
			}else{
				bookingtime_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.servertime_bg));
			}
		}
		return itemView;
	}

	class ViewHolder {
		public TextView bookingtime_start;
		public TextView bookingtime_end;
	}
	/**
	 * Replaces the list and date but does not call notifyDataSetChanged, so the caller must
	 * trigger the redraw.
	 */
	public void setDatas(List<ServiceTimewo> list,String date) {
		this.list = list;
		this.date = date;
	}
}
