/*
 * Lists money records: each row shows the record time and an amount line made of a caller-supplied
 * prefix, the amount and 元. The row is inflated from item_record_adapter and its two TextViews are
 * looked up again on every getView call.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.RecodeBean;

import java.util.List;

/**
 * 消费/充值记录：每行左边是时间，右边是 "消费了50元" 这样的说明（说明的前半由调用方给出）。
 */
public class RecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecodeBean> mList;
    /**
     * Text placed before the amount, for example 消费了 or 充值了, so one adapter serves both record
     * types.
     */
    private String mLabel;

    public RecordAdapter(Context context, List<RecodeBean> list, String label) {
        this.mContext = context;
        this.mList = list;
        this.mLabel = label;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecodeBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the recycled row when there is one; the views are still looked up on each
            // call because no holder is cached.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_adapter, parent, false);
        }
        TextView time = (TextView) convertView.findViewById(R.id.item_record_adapter_time);
        TextView money = (TextView) convertView.findViewById(R.id.item_record_adapter_money);
        RecodeBean bean = mList.get(position);
        time.setText(bean.getTime());
        // With label 消费了 and money 50 the row reads 消费了50元; a null label would print as null.
        money.setText(mLabel + bean.getMoney() + "元");
        return convertView;
    }
}
