/*
 * Binds RecommendAction items to rows of item_home_pager_recommendaction, each showing a remote
 * icon, a new or hot badge and the cname. One BitmapUtils instance, made in the constructor,
 * serves every row, and rows are read from datas as set by setDatas.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.RecommendAction;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class RecommendActionAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list so getCount and getView work before setDatas is first called.
	 */
	private ArrayList<RecommendAction> datas = new ArrayList<RecommendAction>();
	private Context context;
	private BitmapUtils bitmapUtils;
	public RecommendActionAdapter(Context context){
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}
	public void setDatas(ArrayList<RecommendAction> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public RecommendAction getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated view gets its Holder here; below, the holder is read back from
		// the tag in both cases.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_pager_recommendaction, null);
			Holder holder = new Holder();
			holder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.item_iv_icon = (ImageView) convertView.findViewById(R.id.item_iv_icon);
			holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		}
		RecommendAction recommendAction = datas.get(position);
		Holder	holder = (Holder) convertView.getTag();
		String url = recommendAction.getIcon();
		// A null or empty icon URL falls back to ic_launcher, which also replaces whatever image a
		// recycled row was showing.
		if (url!=null && !url.equals("")) {
			bitmapUtils.display(holder.item_iv,url);
		}else {
			holder.item_iv.setImageResource(R.drawable.ic_launcher);
		}
		// Only the exact value "new" gets icon_new; null or any other value, such as "" or "hot",
		// shows icon_hot.
		if (recommendAction.getRecommand_type()!=null&&recommendAction.getRecommand_type().equals("new")) {
			holder.item_iv_icon.setImageResource(R.drawable.icon_new);
		}else {
			holder.item_iv_icon.setImageResource(R.drawable.icon_hot);
		}
		holder.item_tv.setText(recommendAction.getCname());
		return convertView;
	}
	
	private class Holder{
		public ImageView item_iv;
		public ImageView item_iv_icon;
		public TextView item_tv;
	}
}
