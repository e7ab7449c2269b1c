/*
 * Shows service durations with their prices in a list, one row per ServiceTimeAndPriceBean. The
 * adapter owns its list: bindData empties it and copies the given beans in. getView then formats
 * each row using a ViewHolder kept in the recycled view's tag.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ServiceTimeAndPriceBean;

import java.util.ArrayList;
import java.util.List;

public class DurationAdapter extends BaseAdapter{

	private Context context;
	private List<ServiceTimeAndPriceBean> list=new ArrayList<>();

	public DurationAdapter(Context context) {
		this.context=context;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list only redraws when the caller triggers it. A
	 * null argument throws from addAll after the list has already been cleared.
	 */
	public void bindData(List<ServiceTimeAndPriceBean> data){
		list.clear();
		list.addAll(data);
	}


	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ServiceTimeAndPriceBean bean = list.get(position);
		ViewHolder holder ;
		if (convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.activity_request_servicetime_duration,parent, false);
			holder=new ViewHolder();
			holder.time= (TextView) convertView.findViewById(R.id.duration_time);
			holder.price= (TextView) convertView.findViewById(R.id.duration_price);

			convertView.setTag(holder);

		}else {
			holder= (ViewHolder) convertView.getTag();
		}

		double time = bean.getTime();
		// Whole-hour values lose the trailing ".0". For example, 2.0 becomes "2" plus the hour
		// suffix, while 2.5 prints as "2.5" plus the suffix.
		if (("" + time).endsWith(".0")) {
			holder.time.setText(("" + time).replace(".0", "") + "小时");
		} else {
			holder.time.setText(bean.getTime() + "小时");
		}
		holder.price.setVisibility(View.VISIBLE);
		holder.price.setText(bean.getPrice());

		return convertView;
	}

	class ViewHolder {
		public TextView time;
		public TextView price;
	}


}
