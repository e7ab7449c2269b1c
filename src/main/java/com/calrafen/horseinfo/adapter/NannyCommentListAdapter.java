/*
 * Turns ReViewBean comments into list rows showing the commenter's masked mobile number, the time
 * and the text. The holder is created and tagged only on inflation. Every bind then reads it back
 * from the tag before filling it in.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ReViewBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**评论列表适配器
 * 
 *
 */
public class NannyCommentListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Used directly with no null check; getCount calls size on it, so it must not be null.
	 */
	private List<ReViewBean> totalList;
    private BitmapUtils bitmapUtils;


	public NannyCommentListAdapter(Context context, List<ReViewBean> totalList) {
		this.context = context;
        this.totalList = totalList;
        bitmapUtils = new BitmapUtils(context);

    }

    @Override
    public int getCount() {
        return totalList.size();
    }

    @Override
    public ReViewBean getItem(int position) {
        return totalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nannycommentlist_item, parent, false);
            Holder holder = new Holder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);

            convertView.setTag(holder);
        }
		ReViewBean bean = totalList.get(position);
		Holder holder = (Holder) convertView.getTag();
		String phone = bean.getMobile();
		// Only 11-character numbers are masked: the first three and last three characters stay and
		// the middle five become stars, so "ABCDEFGHIJK" shows as "ABC*****IJK". Any other length
		// is shown in full, followed by padding spaces.
		if (phone.length() == 11) {
			holder.tv_phone.setText(phone.substring(0, 3) + "*****" + phone.substring(8, 11));
		} else {
			holder.tv_phone.setText(phone + "              ");
		}
		holder.tv_date.setText(bean.getTime());
		holder.tv_content.setText(bean.getContent());

        return convertView;
    }

    private class Holder {
		public TextView tv_phone;
		public TextView tv_date;
		public TextView tv_content;


    }

}
