/*
 * Builds one marquee row per Homeadvs item by inflating a row layout and putting the item's tag
 * and title into its two text views.
 */
package com.welrivex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.Homeadvs;

public class ComplexViewMF extends MarqueeFactory<LinearLayout, Homeadvs> {
    private LayoutInflater inflater = null;

    public ComplexViewMF(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }
    
    @Override 
    public LinearLayout generateMarqueeItemView(Homeadvs data) {
        // Inflated without a parent, so the row is returned unattached and its root layout
        // attributes get no parent LayoutParams.
        LinearLayout mView = (LinearLayout)inflater.inflate(R.layout.item_homeadvs,null);
        TextView tab = (TextView)mView.findViewById(R.id.item_homeadvs_tab);
        tab.setText(data.getTag());
        TextView content = (TextView)mView.findViewById(R.id.item_homeadvs_content);
        content.setText(data.getTitle());
        return mView;
    }
}
