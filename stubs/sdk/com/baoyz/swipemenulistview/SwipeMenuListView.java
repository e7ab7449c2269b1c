/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (library not served here): a ListView whose
 * rows carry a menu made by the SwipeMenuCreator. A horizontal swipe to the left (or smoothOpenMenu)
 * reveals the row's menu; a tap on a menu button reaches OnMenuItemClickListener and, when that returns
 * false, closes the menu. One menu is open at a time; a tap elsewhere closes it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;

    /** adapter position whose menu is open, or -1 */
    private int openPosition = -1;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = -1;
    private SwipeMenuLayout touchRow;
    private int startOffset;
    private boolean swiping;
    private boolean swallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.onMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** opens the menu of the row at this adapter position when that row is on screen */
    public void smoothOpenMenu(int position) {
        SwipeMenuLayout row = rowAt(position);
        if (row == null || row.getMenuWidth() == 0) {
            return;
        }
        if (openPosition != -1 && openPosition != position) {
            closeOpenMenu();
        }
        row.smoothTo(true);
        setOpen(position);
    }

    private SwipeMenuLayout rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void setOpen(int position) {
        if (openPosition == position) {
            return;
        }
        openPosition = position;
        if (onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuOpen(position);
        }
    }

    private void closeOpenMenu() {
        if (openPosition == -1) {
            return;
        }
        int closed = openPosition;
        openPosition = -1;
        SwipeMenuLayout row = rowAt(closed);
        if (row != null) {
            row.smoothTo(false);
        }
        if (onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuClose(closed);
        }
    }

    void onMenuButtonClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        if (!keepOpen && openPosition == row.getPosition()) {
            closeOpenMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swallowing = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                touchRow = touchPosition == INVALID_POSITION ? null : rowAt(touchPosition);
                startOffset = touchRow == null ? 0 : touchRow.getScrollX();
                if (openPosition != -1) {
                    SwipeMenuLayout open = rowAt(openPosition);
                    boolean onMenu = open != null && open == touchRow
                            && downX >= open.getWidth() - open.getMenuWidth();
                    if (!onMenu) {
                        // 点在别处：先收起已打开的菜单，这次触摸不再当作点击
                        closeOpenMenu();
                        swallowing = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping && touchRow != null && touchRow.getMenuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                }
                if (swiping) {
                    touchRow.setOffset((int) (startOffset - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    boolean open = touchRow.getScrollX() > touchRow.getMenuWidth() / 2;
                    touchRow.smoothTo(open);
                    if (open) {
                        if (openPosition != touchPosition) {
                            closeOpenMenu();
                        }
                        setOpen(touchPosition);
                    } else if (openPosition == touchPosition) {
                        closeOpenMenu();
                    }
                    if (onSwipeListener != null) {
                        // -1: the swipe ended with no menu open
                        onSwipeListener.onSwipeEnd(open ? touchPosition : -1);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** wraps the app's adapter: each row is its own view with a menu from the creator beside it */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // 数据变了，打开的菜单所属的行已不同：收起
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closeOpenMenu();
                }

                @Override
                public void onInvalidated() {
                    closeOpenMenu();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.setContentView(adapter.getView(position, row.getContentView(), parent));
            } else {
                // Unlike the library, which sets the row's view type on the menu before the
                // creator fills it, this stub gives the creator a menu with no view type, so one
                // creator cannot tell rows of different view types apart here.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menu,
                        SwipeMenuListView.this);
            }
            row.setPosition(position);
            // A recycled row is put back at the open offset when it now shows the open position.
            // The library closes the menu of every recycled row instead.
            row.setOffset(position == openPosition ? row.getMenuWidth() : 0);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
