/*
 * Keeps the scroll state as a single pixel value, mScroll, and derives the selected position from
 * it only when a scroll ends. Dragging changes mScroll directly. A release, cancel or tap hands a
 * target to the Scroller, and computeScroll copies its position into mScroll each frame. When a
 * user-started scroll ends, computeScroll rounds mScroll to the nearest row, stores that position,
 * snaps mScroll onto it and calls the listener. setData and setSelectedItemPosition set both
 * values together and clear mUserScroll.
 */
package com.nortanor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列数据（每项显示 toString()），中间一行为选中项。
 * Drag or fling to scroll; the wheel always comes to rest on an item, and a tap on an item above or
 * below the middle scrolls it to the middle. The listener is told only when a scroll made by the user
 * comes to rest, never by setData or setSelectedItemPosition.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** 可见行数（奇数，中间一行为选中项） */
    private static final int VISIBLE_ITEMS = 5;

    private List mData = new ArrayList();
    private int mSelectedPosition;
    private OnItemSelectedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mSelectedTextSize;
    /**
     * Row height is 2.6 times the text size: 16sp at a scaled density of 2.0 is 32px, so rows are
     * 83px.
     */
    private final int mItemHeight;
    private final int mTextColor = Color.rgb(0x99, 0x99, 0x99);
    private final int mSelectedTextColor = Color.rgb(0x33, 0x33, 0x33);
    private final int mDividerColor = Color.rgb(0xE5, 0xE5, 0xE5);

    /** 像素滚动量：第 i 项居中时等于 i * mItemHeight */
    private float mScroll;
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    /**
     * A drag begins only after the finger moves more than this from the down point, so a small
     * jitter still counts as a tap.
     */
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** the running scroll was started by the user, so its end is reported */
    private boolean mUserScroll;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setData is overridable (WheelHoursPicker forbids it), so the constructor only sets fields.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mSelectedTextSize = mTextSize * 1.15f;
        mItemHeight = (int) (mTextSize * 2.6f);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Replaces the items. The selected position is kept when still in range, else it becomes the last
     * item.
     */
    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        mScroller.forceFinished(true);
        mUserScroll = false;
        // On an empty list min gives -1 or less, and max raises it to 0, so the position is 0 even
        // with no items.
        mSelectedPosition = clamp(mSelectedPosition);
        // The scroll is set to match the position so the selected row is drawn centred; layout is
        // requested because the width depends on the item texts.
        mScroll = mSelectedPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    /** 滚动到指定位置（超出范围时取最近的一项），不通知监听 */
    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mUserScroll = false;
        mSelectedPosition = clamp(position);
        mScroll = mSelectedPosition * mItemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int clamp(int position) {
        // Example with 4 items: clamp(7) is 3 and clamp(-2) is 0.
        return Math.max(0, Math.min(mData.size() - 1, position));
    }

    private int maxScroll() {
        // Scroll value of the last row; 0 for an empty or one-item list.
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mSelectedTextSize);
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        // Width fits the widest text at the selected size, plus one row height of room and the
        // padding.
        int wantWidth = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int wantHeight = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        mPaint.setColor(mDividerColor);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        canvas.drawLine(0, centerY - mItemHeight / 2f, width, centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, width, centerY + mItemHeight / 2f, mPaint);

        if (mData.isEmpty()) {
            return;
        }
        // Row nearest the centre: mScroll 130 with rows of 83 gives round(1.57) = 2. That row is
        // drawn as selected even mid-scroll, before mSelectedPosition changes.
        int middle = Math.round(mScroll / mItemHeight);
        // Enough rows to cover half the view height on each side, plus one for a row partly in
        // view.
        int half = (int) Math.ceil(getHeight() / (2f * mItemHeight)) + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float offset = i * mItemHeight - mScroll;
            // 0 at the centre and 1 at two and a half rows away, where alpha falls to 255 * 0.3 =
            // 76.
            float distance = Math.min(1f, Math.abs(offset) / (mItemHeight * (VISIBLE_ITEMS / 2f)));
            boolean selected = i == middle;
            mPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            mPaint.setColor(selected ? mSelectedTextColor : mTextColor);
            mPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The row's centre is at centerY + offset; subtracting half of ascent plus descent
            // places the text's visual centre there.
            float baseline = centerY + offset - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(String.valueOf(mData.get(i)), centerX, baseline, mPaint);
        }
        // Leaves the shared paint opaque after the faded rows.
        mPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or empty, the default view handling applies and no scrolling starts.
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        // Every event is added, including the down event, so the velocity on release covers the
        // whole drag.
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Catches a running fling or settle at its current position when the finger goes
                // down.
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float dy = event.getY() - mLastY;
                    // 允许略微拉过两端
                    mScroll = Math.max(-mItemHeight, Math.min(maxScroll() + mItemHeight, mScroll - dy));
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity in pixels per second, capped at mMaxFling.
                    mTracker.computeCurrentVelocity(1000, mMaxFling);
                    int velocity = (int) mTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        // The velocity is negated because a finger moving down lowers mScroll; the
                        // fling is bounded to 0 through maxScroll.
                        mScroller.fling(0, (int) mScroll, 0, -velocity, 0, 0, 0, maxScroll());
                        // The fling's end is moved to the nearest row so it comes to rest on an
                        // item: a final value of 200 with rows of 83 becomes round(2.41) * 83 =
                        // 166.
                        int finalY = Math.round((float) mScroller.getFinalY() / mItemHeight) * mItemHeight;
                        mScroller.setFinalY(Math.max(0, Math.min(maxScroll(), finalY)));
                    } else {
                        // A slow release settles on the nearest row; after a pull past either end,
                        // clamp sends it back to the first or last item.
                        scrollToPosition(clamp(Math.round(mScroll / mItemHeight)));
                    }
                } else {
                    // 点击：上下方的项滚到中间
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rows between the centre and the tap: a tap 90px below the centre with rows
                    // of 83 gives round(1.08) = 1, which brings the next item to the middle. A tap
                    // on the middle row gives 0.
                    int steps = Math.round((event.getY() - centerY) / mItemHeight);
                    scrollToPosition(clamp(Math.round(mScroll / mItemHeight) + steps));
                    performClick();
                }
                // Set on every release, even a tap on the middle row whose scroll covers no
                // distance, so computeScroll reports where the scroll ends.
                mUserScroll = true;
                invalidate();
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch still settles on the nearest row, and that row is reported.
                scrollToPosition(clamp(Math.round(mScroll / mItemHeight)));
                mUserScroll = true;
                invalidate();
                releaseTracker();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void scrollToPosition(int position) {
        int target = position * mItemHeight;
        // Scroller positions are ints, so the start is mScroll truncated; the 250ms move ends
        // exactly on the row's scroll value.
        mScroller.startScroll(0, (int) mScroll, 0, (int) (target - mScroll), 250);
    }

    private void releaseTracker() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Copies the animated position; while the animation is running the method returns
            // before any selection is made.
            mScroll = mScroller.getCurrY();
            invalidate();
            if (!mScroller.isFinished()) {
                return;
            }
        }
        if (mUserScroll && mScroller.isFinished()) {
            mUserScroll = false;
            // Rounded and clamped again, so a scroll that stopped between rows or past an end
            // still gives a valid row, and mScroll is snapped onto it.
            mSelectedPosition = clamp(Math.round(mScroll / mItemHeight));
            mScroll = mSelectedPosition * mItemHeight;
            invalidate();
            if (mListener != null && !mData.isEmpty()) {
                mListener.onItemSelected(this, mData.get(mSelectedPosition), mSelectedPosition);
            }
        }
    }
}
