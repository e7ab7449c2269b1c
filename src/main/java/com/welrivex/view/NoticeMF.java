/*
 * Turns each notice string into a marquee item by inflating a TextView layout and setting the
 * string as its text.
 */
package com.welrivex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calrafen.horseinfo.R;

public class NoticeMF extends MarqueeFactory<TextView, String> {
    private LayoutInflater inflater = null;
    public NoticeMF(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }
    @Override 
    public TextView generateMarqueeItemView(String data) {
        // The layout's root must be a TextView, or this cast fails.
        TextView mView = (TextView)inflater.inflate(R.layout.notice_item, null);
        mView.setText(data);
        return mView;
    }
}
