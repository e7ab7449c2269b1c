/*
 * Shows keyword search results from the Baidu map SDK as name and address rows, reusing
 * MapAdapter.Holder. The adapter keeps its own list, so setDatas copies the caller's entries and
 * clear empties only the copy. Neither method calls notifyDataSetChanged, so the caller must do
 * that afterwards.
 */
package com.calrafen.horseinfo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索到的地点：每行显示名称和地址。数据由 setDatas 放入、clear 清空，
 * 适配器保存自己的副本，不会改动调用方的列表。
 */
public class RransparentAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Never null: it is created here and only cleared or refilled later, so getCount needs no null
     * check.
     */
    private List<PoiInfo> mList = new ArrayList<PoiInfo>();

    public RransparentAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Replaces the contents rather than appending; null leaves the list empty.
     */
    public void setDatas(List<PoiInfo> datas) {
        mList.clear();
        if (datas != null) {
            mList.addAll(datas);
        }
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapAdapter.Holder holder = MapAdapter.Holder.of(mActivity, convertView, parent);
        PoiInfo info = mList.get(position);
        holder.name.setText(info.name);
        holder.address.setText(info.address);
        return holder.root;
    }
}
