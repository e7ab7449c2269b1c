/*
 * Builds the ListView that the pull-to-refresh base wraps and tells the base when a pull may
 * start. The scroll listener set up in createRefreshableView records on each scroll whether the
 * last row is on screen. When scrolling settles to idle with that flag set, it calls the
 * registered OnLastItemVisibleListener. isReadyForPull returns true only when the list is empty,
 * not yet laid out, or showing its first row fully at the top.
 */
package com.calrafen.horseinfo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。布局里写在本控件上的列表属性（分割线等）交给里面的 ListView；
 * 列表滚到最后一项并停下时回调 OnLastItemVisibleListener（加载下一页）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Rewritten on every onScroll and read when scrolling stops, so it reflects the position at
     * the last scroll event.
     */
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // 布局的 id 和内边距留在外层，里面的列表用自己的 id
        lv.setId(android.R.id.list);
        lv.setPadding(0, 0, 0, 0);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10 with 5 visible out of 15 gives 10 + 5 >= 15, so true.
                // An empty list stays false, so no page load fires.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
        return lv;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = mRefreshableView;
        // An empty adapter or a list with no children yet has no first row to check, so a pull is
        // allowed.
        if (lv.getCount() == 0 || lv.getChildCount() == 0) {
            return true;
        }
        View first = lv.getChildAt(0);
        // The first row must be position 0 and not scrolled up under the top padding. A top of -3
        // with zero padding returns false.
        return lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getPaddingTop();
    }
}
