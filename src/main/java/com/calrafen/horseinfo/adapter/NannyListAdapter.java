/*
 * Shows CleanerBean entries as list rows with an avatar, a level icon and level name, a name, a
 * price, an age and a home city. Data is supplied through setData, which replaces the list and
 * triggers a redraw; until then getCount reports zero. Images load through one BitmapUtils
 * instance that takes a target view and an image URL. Each row's holder is created on inflation
 * and read back from the tag on every bind.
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
import com.calrafen.horseinfo.bean.CleanerBean;
import com.calrafen.horseinfo.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**月嫂列表适配器
 * 
 *
 */
public class NannyListAdapter extends BaseAdapter{

	private Context context;
	private List<CleanerBean> totalList;
    private BitmapUtils bitmapUtils;


    public NannyListAdapter(Context context) {
		this.context = context;
        bitmapUtils = new BitmapUtils(context);

    }
	
	/**
	 * Takes the caller's list as it is and notifies at once, so the ListView asks getCount and
	 * getView again on its next layout.
	 */
	public void setData(List<CleanerBean> totalList) {
		this.totalList = totalList;
		notifyDataSetChanged();
	}
    @Override
    public int getCount() {
		return totalList != null ? totalList.size():0;
    }

    @Override
	public CleanerBean getItem(int position) {
		// Returns null, instead of failing, while no data has been set.
		return totalList != null ? totalList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nannylist_item, parent, false);
            Holder holder = new Holder();
            holder.item_iv = (CircleImageView) convertView.findViewById(R.id.item_iv);
            holder.iv_lvl_logo = (ImageView) convertView.findViewById(R.id.iv_lvl_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_lvl_text = (TextView) convertView.findViewById(R.id.tv_lvl_text);
			holder.tv_money1 = (TextView) convertView.findViewById(R.id.tv_money1);
			holder.tv_money2 = (TextView) convertView.findViewById(R.id.tv_money2);
            holder.tv_age1 = (TextView) convertView.findViewById(R.id.tv_age1);
            holder.tv_age2 = (TextView) convertView.findViewById(R.id.tv_age2);
            holder.tv_city1 = (TextView) convertView.findViewById(R.id.tv_city1);
            holder.tv_city2 = (TextView) convertView.findViewById(R.id.tv_city2);

            convertView.setTag(holder);
        }
		// There is no null check here because getCount returns zero while the list is null, so the
		// ListView never asks for a row then.
		CleanerBean bean = totalList.get(position);
		Holder holder = (Holder) convertView.getTag();
		bitmapUtils.display(holder.item_iv, bean.getAvatar());
		// The level icon, level name and price all come from the bean's title object, so a bean
		// whose title is null cannot be bound.
		bitmapUtils.display(holder.iv_lvl_logo, bean.getTitle().getIcon());
		holder.tv_name.setText(bean.getName());
		holder.tv_lvl_text.setText(bean.getTitle().getName());
		holder.tv_money1.setText(""+ bean.getTitle().getPrice());
        holder.tv_age1.setText("" + bean.getAge());
		holder.tv_city1.setText(bean.getHome_city());
        return convertView;
    }

    private class Holder {
        public CircleImageView item_iv;
        public ImageView iv_lvl_logo;
        public TextView tv_name;
        public TextView tv_lvl_text;
		public TextView tv_money1;
		public TextView tv_money2;
        public TextView tv_age1;
        public TextView tv_age2;
        public TextView tv_city1;
        public TextView tv_city2;


    }

}
