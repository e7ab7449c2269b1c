/*
 * Grows the zero-height header row by half the finger's travel when pulling from the top.
 * Releasing past triggerHeight holds the header open, sets refreshing and calls the refresh
 * listener, and onRefreshComplete collapses it again. When scrolling comes to rest with the footer
 * as the last visible row, checkLoad calls the load listener. The loading flag blocks further
 * calls until onLoadComplete. setResultSize decides whether another page is expected and sets the
 * footer text to match.
 */
package com.calrafen.horseinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉刷新、滚到底自动加载下一页的 ListView。
 * 第 0 行是下拉提示头，所以数据行的位置比数据下标大 1；最后一行是加载提示脚。
 * 调用方在数据到达后先调 onRefreshComplete()/onLoadComplete()，再用 setResultSize(本页条数)
 * 告诉列表是否还有下一页（不足一页即已加载全部）。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** 每页条数，与服务器分页一致 */
    private static final int PAGE_SIZE = 10;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    /**
     * Header row; the height in its layout params is the current pull distance, always changed
     * through setHeader.
     */
    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    /**
     * Pull needed for a release to refresh, and also the height the header keeps while refreshing:
     * 60dp, or 120px at density 2.0.
     */
    private final int triggerHeight;

    private boolean refreshing;
    private boolean loading;
    /**
     * Starts true, so no page is loaded until setResultSize reports a full page.
     */
    private boolean loadFull = true;
    /**
     * Lets setResultSize tell an empty refresh result apart from the end of paging.
     */
    private boolean lastWasRefresh = true;
    private boolean pulling;
    private boolean readyToRefresh;
    /** 本次触摸拉开过提示头：松手不再当作点击行 */
    private boolean pulled;
    private float startY;
    private int scrollState = SCROLL_STATE_IDLE;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        triggerHeight = (int) (60 * density);
        int pad = (int) (12 * density);

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        header.addView(headerProgress);
        headerText = newHint(context, pad);
        // ListView measures a zero-high row to its content: the hint shows only while pulled.
        headerText.setVisibility(GONE);
        header.addView(headerText);
        // Starts at height 0 so the header takes no room until pulled; it is added as a row that
        // cannot be selected.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footer.addView(footerProgress);
        footerText = newHint(context, pad);
        footer.addView(footerText);
        addFooterView(footer, null, false);

        // Calls the super method to register the list as its own scroll listener, so checkLoad
        // runs on each scroll-state change.
        super.setOnScrollListener(this);
    }

    private static TextView newHint(Context context, int pad) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xff999999);
        tv.setTextSize(14);
        tv.setPadding(pad, 0, 0, 0);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** 刷新的数据已到：收起提示头 */
    public void onRefreshComplete() {
        refreshing = false;
        lastWasRefresh = true;
        setHeader(0, "下拉刷新", false);
    }

    /** 下一页的数据已到 */
    public void onLoadComplete() {
        loading = false;
        lastWasRefresh = false;
    }

    /** 本次取回的条数：不足一页说明没有下一页了 */
    public void setResultSize(int resultSize) {
        // With PAGE_SIZE 10: 10 results mean another page may exist and show the load-more text; 3
        // results show the all-loaded text. 0 results right after a refresh show the no-data text,
        // and 0 after a page load show all-loaded.
        loadFull = resultSize < PAGE_SIZE;
        footerProgress.setVisibility(GONE);
        if (!loadFull) {
            footerText.setText("上拉加载更多");
        } else if (resultSize == 0 && lastWasRefresh) {
            footerText.setText("暂无数据");
        } else {
            footerText.setText("已加载全部");
        }
    }

    private void setHeader(int height, String text, boolean progress) {
        headerText.setText(text);
        // Hiding the text at height 0 leaves nothing for the header row to measure.
        headerText.setVisibility(height > 0 ? VISIBLE : GONE);
        headerProgress.setVisibility(progress ? VISIBLE : GONE);
        // setHeader runs on every move, so layout is only requested when the height actually
        // changes.
        if (header.getLayoutParams().height != height) {
            header.getLayoutParams().height = height;
            header.requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // A pull can start only while the header row is on screen and no refresh is
                // running.
                pulling = !refreshing && getFirstVisiblePosition() == 0;
                readyToRefresh = false;
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower down becomes a pull once the list reaches the top;
                // startY is reset there so the pull counts from that point.
                if (!pulling && !refreshing && getFirstVisiblePosition() == 0) {
                    pulling = true;
                    startY = ev.getY();
                }
                if (pulling) {
                    // 提示头只展开手指移动距离的一半
                    int pull = (int) Math.max(0, (ev.getY() - startY) / 2);
                    // Example: a finger 150px below startY gives a pull of 75, which is short of
                    // 120; at 240px the pull reaches it and a release will refresh.
                    readyToRefresh = pull >= triggerHeight;
                    setHeader(pull, readyToRefresh ? "松开刷新" : "下拉刷新", false);
                    if (pull > 0) {
                        pulled = true;
                        // Keeps the list at its top while the header grows, and returning true
                        // stops ListView from also scrolling by this move.
                        setSelection(0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (readyToRefresh) {
                        refreshing = true;
                        setHeader(triggerHeight, "正在刷新…", true);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        setHeader(0, "下拉刷新", false);
                    }
                }
                if (pulled) {
                    // A touch that pulled the header ends as a cancel, so ListView does not take
                    // it as a click on a row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        checkLoad();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** 停在列表底部（加载提示脚可见）且还有下一页时加载下一页 */
    private void checkLoad() {
        // Runs only when scrolling is idle, and allows one load at a time, none after the last
        // page, none during a refresh and none without a listener.
        if (scrollState != SCROLL_STATE_IDLE || loading || loadFull || refreshing || onLoadListener == null) {
            return;
        }
        // getCount includes the header and footer, so the last position is the footer row and must
        // be on screen.
        if (getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            footerProgress.setVisibility(VISIBLE);
            footerText.setText("正在加载…");
            onLoadListener.onLoad();
        }
    }
}
