/*
 * Draws a vertical wheel of adapter strings around a centre band and turns drags and flings into
 * changes of currentItem. Every movement, whether from onScroll or from the Scroller in
 * computeScroll, goes through doScroll. doScroll folds whole item heights into currentItem and
 * leaves a remainder of at most half an item in scrollOffset. When a touch ends with no fling
 * running, or when a fling finishes, snap animates that remainder back to zero.
 */
package com.calrafen.horseinfo.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直显示 visibleItems 项，中间两条线之间的一项为当前项。
 * 手指上下拖动或甩动滚动，松手后停在最近的一项；当前项变化时回调 OnWheelChangedListener。
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Called in the order they were added, with the old and new index, on each change made by
     * setCurrentItem.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Row height in pixels, 40dp (80px at density 2.0); it is the layout unit, the drawing step
     * and the scroll step.
     */
    private final int itemHeight;
    /** 内容相对当前项向上移动的像素，松手后回到 0 */
    private int scrollOffset;
    /**
     * The Scroller reports absolute positions, so only the change since this value is passed to
     * doScroll; it is reset to 0 before each fling or snap because both start at 0.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gesture;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffdddddd);
        linePaint.setStrokeWidth(Math.max(1, density));
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger going down stops a running fling or snap, so the touch takes over from
                // the animation.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, and the content then moves
                // toward later items.
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The velocity is negated so that a downward fling moves toward earlier items, the
                // same sign as onScroll uses. The bounds are very wide, so the end checks in
                // doScroll are what stop a non-cyclic fling.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7ffffff, 0x7ffffff);
                invalidate();
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        // Never below 1; the layout is requested again because the measured height is itemHeight
        // times this count.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        scrollOffset = 0;
        // Keeps currentItem in range for the new count; with an empty adapter, min gives -1 and
        // max raises it to 0. No listener is called here.
        currentItem = Math.max(0, Math.min(currentItem, itemCount() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // Cyclic indexes wrap, so with count 5, index -1 gives ((-1 % 5) + 5) % 5 = 4; otherwise
        // the index is clamped to the ends.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** 内容向上移动 delta 像素，越过半项时当前项随之改变；不循环时停在两端。 */
    private void doScroll(int delta) {
        int count = itemCount();
        if (count == 0) {
            scrollOffset = 0;
            return;
        }
        int offset = scrollOffset + delta;
        // Integer division truncates toward zero, so rest keeps the sign of offset. With
        // itemHeight 80 and offset 130: steps 1, rest 50; 50 > 40, so steps becomes 2 and rest
        // -30, and the new current item is drawn 30px below centre.
        int steps = offset / itemHeight;
        int rest = offset - steps * itemHeight;
        if (rest > itemHeight / 2) {
            steps++;
            rest -= itemHeight;
        } else if (rest < -itemHeight / 2) {
            steps--;
            rest += itemHeight;
        }
        int pos = currentItem + steps;
        if (!cyclic) {
            // 到达两端时停住，甩动也随之结束
            if (pos < 0 || (pos == 0 && rest < 0)) {
                pos = 0;
                rest = 0;
                scroller.forceFinished(true);
            } else if (pos > count - 1 || (pos == count - 1 && rest > 0)) {
                pos = count - 1;
                rest = 0;
                scroller.forceFinished(true);
            }
        }
        // setCurrentItem clears scrollOffset, so the remainder is stored after the call.
        setCurrentItem(pos);
        scrollOffset = rest;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view receives no more events from that
        // gesture.
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gesture.onTouchEvent(event);
        int action = event.getAction();
        // If the gesture started a fling, the Scroller is still running, and computeScroll snaps
        // when the fling ends instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        return handled;
    }

    /** 滚回最近的一项 */
    private void snap() {
        if (scrollOffset != 0) {
            lastScrollY = 0;
            // Scrolls from 0 to -scrollOffset, for example 0 to -30 for an offset of 30;
            // computeScroll feeds the changes to doScroll, which brings the offset to 0.
            scroller.startScroll(0, 0, 0, -scrollOffset, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // A finished fling is followed by a snap, which restarts the Scroller. When that snap
            // ends the offset is 0, so snap does nothing more.
            if (scroller.isFinished()) {
                snap();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < itemCount(); i++) {
            String s = adapter.getItem(i);
            // Width fits the widest string plus one itemHeight of room and the padding; null items
            // are measured as empty.
            width = Math.max(width, (int) textPaint.measureText(s == null ? "" : s) + getPaddingLeft() + getPaddingRight() + itemHeight);
        }
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Distance from a row's centre line down to the text baseline: with ascent -16 and descent
        // 4 it is 6, which centres the text vertically.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One row beyond half the visible count on each side, so rows only partly scrolled into
        // view are drawn too.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // The row's centre moves up by scrollOffset; whichever row is within half an item of
            // the centre is drawn dark and bold.
            float y = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            boolean current = distance < 0.5f;
            textPaint.setColor(current ? 0xff333333 : 0xff999999);
            // Fades with distance from the centre, never below 20%: with half 3 and distance 2, 1
            // - 2/4 = 0.5, giving alpha 127.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (half + 1))));
            textPaint.setFakeBoldText(current);
            canvas.drawText(text, centerX, y + baseline, textPaint);
        }
    }
}
