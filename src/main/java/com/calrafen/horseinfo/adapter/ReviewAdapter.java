/*
 * Shows reviews as rows with a masked phone number, time, text and a row of star images. The list
 * passed to the constructor is kept and grown in place by addData, for example when further
 * reviews arrive. The row at position 0 has its review section hidden instead of filled, so the
 * first bean's fields are never shown.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ReViewBean;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {

    private Context context;
    private List<ReViewBean> list;

    public ReviewAdapter(Context context, List<ReViewBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends to the list held since construction, which is the caller's own list object, then
     * redraws.
     */
    public void addData(List<ReViewBean> list1){
        list.addAll(list1);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_review_item,parent,false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_review_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_review_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_review_content);
            holder.stars = (LinearLayout) convertView.findViewById(R.id.ll_review_star);
            holder.gone = (LinearLayout) convertView.findViewById(R.id.gone);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 only collapses the gone layout and leaves the text views untouched, so a
        // recycled view keeps its old text hidden inside.
        if(position == 0){
            holder.gone.setVisibility(View.GONE);

        }else {
            holder.gone.setVisibility(View.VISIBLE);
            ReViewBean bean = list.get(position);
            String s = bean.getMobile();
            // mask the middle digits of an 11-digit phone number
            if (s.length() == 11) {
                holder.name.setText(s.substring(0, 3) + "*****" + s.substring(8, 11));
            } else {
                // Numbers of any other length are shown unmasked with trailing spaces appended.
                holder.name.setText(s + "              ");
            }
            holder.time.setText(bean.getTime());
            holder.content.setText(bean.getContent());
            // Every star is first reset to gray so a recycled row drops its old rating; then the
            // first star images are filled, so a star value of "3" fills children 0 to 2 and
            // leaves every later child gray.
            for (int i = 0; i < holder.stars.getChildCount(); i++)
                ((ImageView) holder.stars.getChildAt(i)).setBackgroundResource(R.drawable.star_smallgray);
            // getStar must hold a decimal integer, since Integer.parseInt throws
            // NumberFormatException on anything else.
            int star = Integer.parseInt(bean.getStar());
            for (int i = 0; i < star; i++) {
                ((ImageView) holder.stars.getChildAt(i)).setBackgroundResource(R.drawable.star_small);
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView name;
        TextView time;
        TextView content;
        LinearLayout stars;
        LinearLayout gone;
    }
}
