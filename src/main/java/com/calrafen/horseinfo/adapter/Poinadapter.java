/*
 * Shows recently chosen places as MyPoninfo rows, reusing MapAdapter.Holder and its
 * item_map_adapter layout.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrafen.horseinfo.bean.MyPoninfo;

import java.util.List;

/**
 * 最近选过的地点（最多三个）：每行显示地址和名称。
 */
public class Poinadapter extends BaseAdapter {

    private Context mContext;
    private List<MyPoninfo> mList;

    public Poinadapter(Context context, List<MyPoninfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyPoninfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapAdapter.Holder holder = MapAdapter.Holder.of(mContext, convertView, parent);
        MyPoninfo info = mList.get(position);
        // The top line shows the address and the second line the city, so the Holder field names
        // do not match the content here.
        holder.name.setText(info.address);
        holder.address.setText(info.city);
        return holder.root;
    }
}
