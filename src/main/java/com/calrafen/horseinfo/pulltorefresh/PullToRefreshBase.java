/*
 * Vertical LinearLayout that puts a header of zero height above a child view built by the
 * subclass, driven by a four-state machine. onInterceptTouchEvent watches moves over the child and
 * takes the gesture once a mostly vertical downward drag passes the touch slop while the child is
 * at its top. onTouchEvent then resizes the header on each move. On release it either enters the
 * refreshing state and calls the listener, or collapses the header. setState is the only method
 * that changes the state, header text, spinner and height, and it changes them together.
 */
package com.calrafen.horseinfo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新容器：上面是提示头，下面是可刷新的 View（getRefreshableView()）。
 * 可刷新的 View 已在顶部时向下拉，提示头随手指展开；拉过一定距离后松手进入刷新状态并回调
 * OnRefreshListener.onRefresh()，调用方取到数据后调用 onRefreshComplete() 收起提示头。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * RESET and PULL show the same hint, RELEASE means the header has reached mTriggerHeight, and
     * REFRESHING blocks new drags until onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    protected T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    private final int mTriggerHeight;
    private final int mTouchSlop;
    private int mState = STATE_RESET;
    private boolean mBeingDragged;
    /**
     * Position of the last ACTION_DOWN, recorded by whichever of the two touch methods receives
     * it.
     */
    private float mInitialX, mInitialY;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The system's minimum move before a touch counts as a drag; it also serves as the left
        // padding of the header text.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // About 60dp in pixels, for example 180 px at density 3.0; a header at or above this
        // height arms a refresh.
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        mHeader.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(0xff999999);
        mHeaderText.setTextSize(14);
        mHeaderText.setPadding(mTouchSlop, 0, 0, 0);
        mHeader.addView(mHeaderText);
        // Height 0 keeps the header hidden until a pull; setState later changes this same
        // LayoutParams object.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Called from the base constructor, before subclass field initializers run, so
        // createRefreshableView may rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 建立被包住的可刷新 View */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的 View 是否已滚到顶部，可以开始下拉 */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** 数据已取回：收起提示头 */
    public void onRefreshComplete() {
        // Works from any state; it also collapses a header left in PULL or RELEASE.
        setState(STATE_RESET, 0);
    }

    private void setState(int state, int headerHeight) {
        mState = state;
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mHeaderText.setText(state == STATE_REFRESHING ? "正在刷新…" : state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // setLayoutParams runs only when the height changes, so moves that keep the same pull
        // distance cause no extra layout pass.
        if (lp.height != headerHeight) {
            lp.height = headerHeight;
            mHeader.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // All five conditions must hold: not already dragging, not refreshing, past the
                // slop downward, more vertical than horizontal, and the child at its top. With a
                // slop of 24 px, a move of dy 30 and dx 10 is taken, while dy 30 and dx 40 stays
                // with the child as a sideways swipe.
                if (!mBeingDragged && mState != STATE_REFRESHING && dy > mTouchSlop
                        && dy > Math.abs(ev.getX() - mInitialX) && isReadyForPull()) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true sends the child a cancel and routes the rest of this gesture to
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                // Reached when no child took the down event; returning false hands the whole
                // gesture back to the parent.
                return mState != STATE_REFRESHING && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged) {
                    // 提示头只展开手指移动距离的一半，拉起来有阻力
                    int pull = (int) Math.max(0, (ev.getY() - mInitialY - mTouchSlop) / 2);
                    // With a slop of 24 px and the finger 224 px below the start, the header is
                    // (224-24)/2 = 100 px, so PULL with a 180 px trigger; RELEASE needs 384 px of
                    // finger travel. Moving back up can drop RELEASE back to PULL.
                    setState(pull >= mTriggerHeight ? STATE_RELEASE : STATE_PULL, pull);
                    return true;
                }
                // With no child holding the gesture, intercept does not see these moves, so the
                // drag starts here; no horizontal check is made on this path.
                float dy = ev.getY() - mInitialY;
                if (mState != STATE_REFRESHING && dy > mTouchSlop && isReadyForPull()) {
                    mBeingDragged = true;
                }
                // Returns true for every move, even before a drag starts, so the gesture stays
                // with this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that ended in RELEASE starts a refresh; a shorter pull collapses the
                // header to 0.
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mState == STATE_RELEASE) {
                        // The header stays at trigger height while refreshing and collapses only
                        // through onRefreshComplete.
                        setState(STATE_REFRESHING, mTriggerHeight);
                        // With no listener, the view still enters REFRESHING and stays there until
                        // onRefreshComplete is called.
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        setState(STATE_RESET, 0);
                    }
                    return true;
                }
                // An up or cancel with no drag falls through to return false.
                break;
        }
        return false;
    }
}
