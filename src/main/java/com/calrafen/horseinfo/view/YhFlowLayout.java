/*
 * Places visible children left to right in rows, starting a new row when the next child's margin
 * box would pass the right padding edge. onMeasure and onLayout run the same wrapping walk, so the
 * rows found while measuring decide where the children are placed. A fixed gap separates
 * neighbours within a row and also separates rows, and GONE children take no space. Every child
 * carries MarginLayoutParams, which the overrides for generating and checking layout params
 * ensure.
 */
package com.calrafen.horseinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换到下一行（评价标签）。
 * 子 View 之间留 8dp 间距，子 View 自己的 margin 另算。
 */
public class YhFlowLayout extends ViewGroup {

    /**
     * Gap in pixels, 8dp truncated to an int: 16px at density 2.0.
     */
    private final int spacing;

    public YhFlowLayout(Context context) {
        this(context, null);
    }

    public YhFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // Right edge a child may reach. With an UNSPECIFIED width there is no limit, so every
        // child stays on the first row.
        int maxRight = (bounded ? widthSize : Integer.MAX_VALUE) - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Measured against the full parent spec with no space used, so a child may be as wide
            // as the whole layout; such a child still gets a row of its own because a break needs
            // x past the left padding.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 当前行放不下（且不是行首）时换行
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Farthest right edge of any child, taken before the gap is added, so trailing gaps do
            // not widen the layout.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // Example with zero padding, gap 16, row heights 30 and 40: the second row starts at y =
        // 30 + 16 = 46, and the height is 46 + 40 = 86.
        int height = y + lineHeight + getPaddingBottom();
        // EXACTLY keeps the given width; AT_MOST and UNSPECIFIED use the widest row plus right
        // padding, which resolveSize then limits to an AT_MOST bound.
        int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows here are wrapped against the width actually assigned, which is the width the
        // measure pass used when it was EXACTLY.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // x and y mark the top-left of the child's margin box; the child itself sits inside
            // its margins.
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams are accepted; any other params are converted by
        // generateLayoutParams, so the casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }
}
