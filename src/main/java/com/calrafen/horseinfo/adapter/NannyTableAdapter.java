/*
 * Feeds a list of TableBean tags to an adapter view, drawing each one either as a text chip or as
 * an icon with a caption, and lets the user toggle which ones are chosen. setData keeps the
 * caller's list itself rather than a copy, so choice flags flipped by taps can be read back
 * through getData or through the caller's own reference. A tap changes the beans and calls
 * notifyDataSetChanged, and the redraw in getView turns each bean's choice flag into the matching
 * background. The multiSelect flag, set only by the two-argument setData, decides whether a tap
 * clears the other choices.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.TableInfoBean.TableBean;
import com.calrafen.horseinfo.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class NannyTableAdapter extends BaseAdapter {
	private Context mContext;
	private List<TableBean> mTableBeans;
	private BitmapUtils bitmapUtils;
	private boolean multiSelect = false;
	
	public NannyTableAdapter(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
	}
	
	/**
	 * Leaves multiSelect as it was, which is single select until the two-argument form sets it.
	 */
	public void setData(List<TableBean> list){
		mTableBeans = list;
		notifyDataSetChanged();
	}
	
	public void setData(List<TableBean> list, boolean isMultiSelect){
		mTableBeans = list;
		multiSelect =isMultiSelect;
		notifyDataSetChanged();
	}
	
	public List<TableBean> getData(){
		return mTableBeans;
	}

	@Override
	public int getCount() {
		// With no list set yet, the adapter counts as having zero rows.
		return mTableBeans!=null?mTableBeans.size():0;
	}

	@Override
	public TableBean getItem(int position) {
		return mTableBeans!=null?mTableBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null==convertView){
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.item_nanny_table, null);
			viewHolder.item_table_ico = (CircleImageView) convertView.findViewById(R.id.item_table_ico);
			viewHolder.item_table_text = (TextView) convertView.findViewById(R.id.item_table_text);
			viewHolder.item_table_name = (TextView) convertView.findViewById(R.id.item_table_name);
			viewHolder.item_table_layout = (LinearLayout) convertView.findViewById(R.id.item_table_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TableBean tableBean = mTableBeans.get(position);
		// An empty or null icon picks the text-only chip; otherwise the icon and name views show
		// and the text view hides, so a recycled row never keeps the other style's views.
		if(TextUtils.isEmpty(tableBean.getIcon())){
			viewHolder.item_table_ico.setVisibility(View.GONE);
			viewHolder.item_table_name.setVisibility(View.GONE);
			viewHolder.item_table_text.setVisibility(View.VISIBLE);
			viewHolder.item_table_text.setText(tableBean.getName());
			if(tableBean.isChoice()){
				viewHolder.item_table_layout.setBackgroundResource(R.drawable.ico_bg_table_text_choice);
			}else{
				viewHolder.item_table_layout.setBackgroundResource(R.drawable.ico_bg_table_text);
			}
		}else{
			viewHolder.item_table_ico.setVisibility(View.VISIBLE);
			viewHolder.item_table_name.setVisibility(View.VISIBLE);
			viewHolder.item_table_text.setVisibility(View.GONE);
			viewHolder.item_table_name.setText(tableBean.getName());
			bitmapUtils.display(viewHolder.item_table_ico, tableBean.getIcon());
			if(tableBean.isChoice()){
				viewHolder.item_table_layout.setBackgroundResource(R.drawable.ico_bg_table_choice);
			}else{
				viewHolder.item_table_layout.setBackgroundResource(R.drawable.ico_bg_table);
			}
		}
		
		// The position rides in the tag because the parameter is not final and so cannot be
		// captured by the anonymous listener.
		viewHolder.item_table_layout.setTag(position);
		viewHolder.item_table_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				TableBean tableBean = mTableBeans.get(pos);
				// In single select every bean is cleared first, so the toggle below always ends
				// true: tapping the chosen item keeps it chosen, and tapping another moves the
				// choice. In multi select only the tapped bean flips.
				if(!multiSelect){
					for(TableBean tBean:mTableBeans){
						tBean.setChoice(false);
					}
				}
				tableBean.setChoice(!tableBean.isChoice());
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		private CircleImageView item_table_ico;
		private TextView item_table_text;
		private TextView item_table_name;
		private LinearLayout item_table_layout;
	}
}
