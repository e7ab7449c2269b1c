/*
 * Lists places as rows of string maps, taking the two text lines from the "name" and "address"
 * keys. The nested Holder inflates item_map_adapter once per recycled row and caches its two
 * TextViews in the row's tag. Poinadapter and RransparentAdapter use the same Holder, so all three
 * lists share one row layout.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;

import java.util.List;
import java.util.Map;

/**
 * 地图中心附近的地点：每行一个 Map，显示 "name" 和 "address"。
 */
public class MapAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> mList;

    public MapAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its Holder, so only new rows pay for inflation and
        // findViewById.
        Holder holder = Holder.of(mContext, convertView, parent);
        // A map without the key yields null, which leaves the TextView empty.
        holder.name.setText(mList.get(position).get("name"));
        holder.address.setText(mList.get(position).get("address"));
        return holder.root;
    }

    /** item_map_adapter 的一行：名称和地址（Poinadapter、RransparentAdapter 也用它） */
    static class Holder {
        View root;
        TextView name;
        TextView address;

        /**
         * Assumes any convertView was made by this method, since its tag is cast to Holder. A row
         * from another layout would fail the cast or return null.
         */
        static Holder of(Context context, View convertView, ViewGroup parent) {
            if (convertView != null) {
                return (Holder) convertView.getTag();
            }
            Holder holder = new Holder();
            // Inflates against the parent without attaching it, so the layout parameters apply
            // while the ListView still controls when the row is added.
            holder.root = LayoutInflater.from(context).inflate(R.layout.item_map_adapter, parent, false);
            holder.name = (TextView) holder.root.findViewById(R.id.item_map_adapter_name);
            holder.address = (TextView) holder.root.findViewById(R.id.item_map_adapter_address);
            holder.root.setTag(holder);
            return holder;
        }
    }
}
