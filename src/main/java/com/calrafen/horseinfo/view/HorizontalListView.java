/*
 * Lays adapter items out left to right in one row and scrolls them horizontally. Every adapter
 * item becomes a child view. Children are rebuilt in measure or layout after setAdapter or a data
 * change sets mDataChanged. onLayout places them side by side, centred vertically, and derives
 * mMaxX, the furthest scroll offset. Each touch event also goes to a GestureDetector: a drag moves
 * the offset directly, a fling or scrollTo animates through the Scroller stepped in computeScroll,
 * and a confirmed tap fires the item click for the child under it. The offset is clamped to
 * 0..mMaxX on every move.
 */
package com.calrafen.horseinfo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表（日期条）：适配器的每一项从左到右排成一行，手指左右拖动或甩动滚动，
 * 点击一项回调 OnItemClickListener。日期条只有几项，所以每一项都建一个子 View。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and the data observer, cleared by rebuildChildren, so the next measure or
     * layout rebuilds once.
     */
    private boolean mDataChanged;
    /**
     * Furthest scroll offset in pixels: content width plus padding minus view width, or 0 when
     * everything fits.
     */
    private int mMaxX;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // requestLayout leads to the rebuild in onMeasure; invalidate repaints.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled like a change, rebuilding from whatever the adapter now
            // reports.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling. Returning true lets the detector go on to
                // report scroll and fling events.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a parent such as a vertical ScrollView from taking the gesture once a drag
                // starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x. Dragging left gives a positive
                // value, raising the offset to show items further right.
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity but must
                // raise the offset; the fling is bounded to 0..mMaxX.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Adds the scroll offset to turn screen x into child coordinates. A tap at 50 with
                // offset 300 hits the child spanning 300..400.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position because rebuildChildren adds exactly
                        // one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Old children are dropped so the new adapter never receives them as convertViews.
        removeAllViewsInLayout();
        // super.scrollTo jumps to 0 at once, bypassing the animated one-argument scrollTo.
        super.scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selected item is tracked.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Only positions that already have a child are accepted; before the first layout nothing
        // happens.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft());
        }
    }

    /**
     * 平滑滚动到横向位置 x（像素，限定在 0 到最右端之间）。
     */
    public void scrollTo(int x) {
        // Stopping the current animation first makes the new one start from the current offset.
        mScroller.forceFinished(true);
        int target = Math.max(0, Math.min(x, mMaxX));
        // startScroll takes a distance, so moving from 120 to a target of 400 passes 280.
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    private void scrollToX(int x) {
        super.scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
    }

    @Override
    public void computeScroll() {
        // True while the animation runs. Each frame moves to the current x and asks for another
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    /** 数据变化后重建子 View，原来同位置的子 View 作为 convertView 交给适配器复用。 */
    private void rebuildChildren() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        // With no adapter the view is left empty.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The old child at the same index, if any, is offered to the adapter as convertView.
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without their own params get wrap_content width and full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout adds the child without requesting another layout pass while one is
            // already running.
            addViewInLayout(child, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int vPad = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children may use at most the padded available height, or are unbounded when the
            // parent sets no height limit.
            int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - vPad), MeasureSpec.AT_MOST);
            // A fixed width is applied exactly. wrap_content and match_parent are not positive, so
            // those children are measured unbounded and keep their natural width.
            int childWidthSpec = child.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact height is kept; otherwise the tallest child plus padding, capped by resolveSize
        // at an AT_MOST limit.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + vPad, heightMeasureSpec);
        // The width is the spec size as given; content wider than it is reached by scrolling.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            rebuildChildren();
            // Freshly rebuilt children have no measured size yet, so they are measured against the
            // final bounds before being placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            // Centres each child in the padded height; a taller child is top-aligned. Inner height
            // 100 and child 60 give y = top padding + 20.
            int y = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, y, x + child.getMeasuredWidth(), y + h);
            x += child.getMeasuredWidth();
        }
        // Example: content ending at x = 610 (left padding 10 plus 600 of items), right padding 10
        // and width 400 give 610 + 10 - 400 = 220.
        mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current offset because mMaxX may have shrunk, for example after items were
        // removed.
        scrollToX(getScrollX());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even ones a child consumed, so a drag starting on an item
        // still scrolls. The event counts as handled if either side handled it.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
