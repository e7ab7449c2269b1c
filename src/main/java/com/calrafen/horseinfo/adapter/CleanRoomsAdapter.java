/*
 * Binds a list of SubtypePriceBean items to grid cells, one cell per bean. Each cell shows a room
 * type, the bracketed detail split off the bean's name, and a price. Cells are recycled through a
 * ViewHolder stored in the view's tag, so getView only inflates a layout when the grid offers no
 * reusable cell.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.SubtypePriceBean;

import java.util.List;

public class CleanRoomsAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The caller's own list is kept, not a copy; getCount and getView read it directly.
	 */
	private List<SubtypePriceBean> list;

	public CleanRoomsAdapter(Context context, List<SubtypePriceBean> data) {
		this.context=context;
		this.list=data;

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
		ViewHolder holder ;
		if (convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.gridview_clean_rooms,parent, false);
			holder=new ViewHolder();
			holder.type= (TextView) convertView.findViewById(R.id.textview_clean_roomtype);
			holder.type_child= (TextView) convertView.findViewById(R.id.textview_clean_roomtype_child);
			holder.price= (TextView) convertView.findViewById(R.id.textview_clean_price);

			convertView.setTag(holder);

		}else {
			holder= (ViewHolder) convertView.getTag();
		}

		SubtypePriceBean bean = list.get(position);
		String type = bean.getCname();
		// split "name（detail）" into the room type and its bracketed detail
		int bracketIndex = type.indexOf("（");
		String room_type = "";
		String type_child = "";
		// A full-width bracket at index 0 and a missing bracket (-1) both leave the whole name as
		// the room type. For "A（B）" the index is 1, which gives "A" as the type and "（B）" as the
		// detail, with the bracket kept.
		if (bracketIndex>0){
			room_type = type.substring(0, bracketIndex);
			type_child = type.substring(bracketIndex, type.length());
		}else {
			room_type = type;
		}
		holder.type.setText(room_type);
		holder.type_child.setText(type_child);
		// Only this room type gets the per-area price suffix; every other type shows the plain
		// price suffix.
		if (room_type.equals("四居室以上")){
			holder.price.setText(bean.getPrice()+"元/平米");
		}else {
			holder.price.setText(bean.getPrice()+"元");
		}

		return convertView;
	}

	class ViewHolder {
		public TextView type;
		public TextView type_child;
		public TextView price;
	}


}
