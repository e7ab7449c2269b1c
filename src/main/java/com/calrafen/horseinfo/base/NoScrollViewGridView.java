/*
 * Grid view that measures itself tall enough to show all its rows instead of a scrolling window,
 * so it can sit inside another scrolling container; the three constructors only forward to
 * GridView.
 */
package com.calrafen.horseinfo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollViewGridView extends GridView {

    public NoScrollViewGridView(Context context) {
        super(context);
    }

    public NoScrollViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the full height so the grid never scrolls inside a parent scroll view
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; the height uses Integer.MAX_VALUE >> 2 because
        // MeasureSpec keeps its mode in the top two bits, so the size must fit in the lower bits.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
