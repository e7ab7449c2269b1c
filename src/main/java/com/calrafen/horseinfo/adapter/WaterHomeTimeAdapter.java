/*
 * Backs a list of delivery time slots for one day. setData swaps in the slot list and refreshes
 * it. getView fills each recycled row with either a fixed as-soon-as-possible label or a formatted
 * start–end range. A tap on an available slot goes to the listener given at construction. The row
 * background shows three states, and unavailable takes precedence over chosen. The adapter reads
 * each slot's choose flag but never sets it, so whoever owns the listener must mark the chosen
 * slot and repaint the list.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ServiceMonthTimeBean;

import java.util.List;

public class WaterHomeTimeAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Null until setData is called; getCount then reports 0, so no rows are requested.
     */
    private List<ServiceMonthTimeBean.HoursBean> hoursBeans;
    /**
     * Called without a null check in onClick, so it must be non-null.
     */
    private onWaterHomeTimeChooseListener waterHomeTimeChooseListener;

    public  WaterHomeTimeAdapter(Context mContext, onWaterHomeTimeChooseListener waterHomeTimeChooseListener){
        this.mContext = mContext;
        this.waterHomeTimeChooseListener = waterHomeTimeChooseListener;
    }

    /**
     * Replaces the list and repaints; passing the same list again after changing its choose flags
     * is how a new selection becomes visible.
     */
    public void setData(List<ServiceMonthTimeBean.HoursBean> hoursBeans){
        this.hoursBeans = hoursBeans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hoursBeans != null ? hoursBeans.size(): 0;
    }

    @Override
    public ServiceMonthTimeBean.HoursBean getItem(int position) {
        return hoursBeans != null ? hoursBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null){
            // Inflated with no parent, so this row is built once and then reused through the
            // holder stored as its tag.
            convertView = LinearLayout.inflate(mContext,R.layout.item_water_home_time,null);
            holder = new VH();
            holder.item_water_home_time_text = (TextView) convertView.findViewById(R.id.item_water_home_time_text);
            convertView.setTag(holder);
        }else {
            holder = (VH) convertView.getTag();
        }
        // Reads the list directly, relying on getCount to have kept position below the current
        // size.
        ServiceMonthTimeBean.HoursBean hoursBean = hoursBeans.get(position);
        if (hoursBean.isIsgo()){
            holder.item_water_home_time_text.setText("尽快送达");
        }else {
            // The string resource is a format with two placeholders, filled with start and end
            // time, then parsed as HTML so markup in the resource styles the text.
            holder.item_water_home_time_text.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.item_water_home_time),hoursBean.getStart_time(),hoursBean.getEnd_time())));
        }
        // The position is kept on the view because rows are recycled; the click handler reads this
        // tag at tap time, so it always sees the row's latest position.
        holder.item_water_home_time_text.setTag(position);
        holder.item_water_home_time_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ServiceMonthTimeBean.HoursBean hoursBean = hoursBeans.get(position);
                // Unavailable slots swallow the tap, so the listener only ever receives available
                // ones.
                if (hoursBean.isIs_available() == false){
                    return;
                }
                waterHomeTimeChooseListener.onWaterTimeChoose(hoursBean, position);
            }
        });
        // Unavailable is checked first, so a slot flagged both unavailable and chosen still shows
        // the disabled background.
        if (!hoursBean.isIs_available()){
            holder. item_water_home_time_text.setBackgroundResource(R.drawable.servertime_no);
        }else if (hoursBean.isChoose()){
            holder.item_water_home_time_text.setBackgroundResource(R.drawable.servertime_selected);
        }else {
            holder.item_water_home_time_text.setBackgroundResource(R.drawable.servertime_bg);
        }
        return convertView;
    }

    class VH{
        private TextView item_water_home_time_text;
    }

    public interface onWaterHomeTimeChooseListener{
        void onWaterTimeChoose(ServiceMonthTimeBean.HoursBean hoursBean,int position);
    }
}
