/*
 * Backs the strip of selectable days. Each row shows a ServiceMonthTimeBean's weekday and day
 * text. The bean's choose flag switches the row between a checked background with white text and
 * an unchecked background with a secondary text colour. The adapter has no click handling of its
 * own, so selection comes from outside: set the flags, then call setData again. Rows are recycled
 * through a holder kept in the view's tag.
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

public class WaterHomeTimeWeekAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Null before setData; getCount then treats the strip as empty.
     */
    private List<ServiceMonthTimeBean> serviceMonthTimeBeans;

    public WaterHomeTimeWeekAdapter(Context mContext){
        this.mContext = mContext;
    }

    public void setData(List<ServiceMonthTimeBean> serviceMonthTimeBeans){
        this.serviceMonthTimeBeans = serviceMonthTimeBeans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return serviceMonthTimeBeans != null? serviceMonthTimeBeans.size():0;
    }

    @Override
    public ServiceMonthTimeBean getItem(int position) {
        return serviceMonthTimeBeans != null? serviceMonthTimeBeans.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null){
            // Inflated only when no recycled row is offered; the holder saves the three lookups so
            // reused rows skip findViewById.
            convertView = LinearLayout.inflate(mContext,R.layout.item_water_home_time_week,null);
            holder = new VH();
            holder.item_water_home_time_week_text = (TextView) convertView.findViewById(R.id.item_water_home_time_week_text);
            holder.item_water_home_time_mouth_text = (TextView) convertView.findViewById(R.id.item_water_home_time_mouth_text);
            holder.item_water_home_time_week_layout = (LinearLayout) convertView.findViewById(R.id.item_water_home_time_week_layout);
            convertView.setTag(holder);
        }else {
            holder = (VH) convertView.getTag();
        }
        // Indexes the list directly, relying on getCount having bounded position.
        ServiceMonthTimeBean serviceMonthTimeBean = serviceMonthTimeBeans.get(position);
        holder.item_water_home_time_week_text.setText(serviceMonthTimeBean.getWeek());
        holder.item_water_home_time_mouth_text.setText(serviceMonthTimeBean.getDay());
        // Both branches set the background and both text colours, because a recycled row may still
        // carry the other state's styling.
        if (serviceMonthTimeBean.isChoose()){
            holder.item_water_home_time_week_layout.setBackgroundResource(R.drawable.time_checked);
            holder.item_water_home_time_week_text.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.item_water_home_time_mouth_text.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.item_water_home_time_week_layout.setBackgroundResource(R.drawable.ico_time_unchecked);
            holder.item_water_home_time_week_text.setTextColor(mContext.getResources().getColor(R.color.font_three));
            holder.item_water_home_time_mouth_text.setTextColor(mContext.getResources().getColor(R.color.font_three));
        }
        return convertView;
    }

    class VH{
        private TextView item_water_home_time_week_text;
        private TextView item_water_home_time_mouth_text;
        /**
         * Only this container's background follows selection; the two texts change colour instead.
         */
        private LinearLayout item_water_home_time_week_layout;
    }
}
