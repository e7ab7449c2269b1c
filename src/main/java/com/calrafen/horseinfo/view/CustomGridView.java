/*
 * Adds no behaviour of its own; each constructor passes straight through to NoScrollViewGridView.
 */
package com.calrafen.horseinfo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calrafen.horseinfo.base.NoScrollViewGridView;

/**
 * 时间段表格：与 NoScrollViewGridView 相同，整张表格按全部行的高度展开，不在自身内滚动。
 * 调用方用 getChildCount()/getChildAt(i) 逐个读取每个时间段，所以每一项都必须有子 View。
 */
public class CustomGridView extends NoScrollViewGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
