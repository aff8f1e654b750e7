// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView): a ListView whose rows
// show the creator's menu on a left swipe; tapping a menu item calls the listener, then closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private final int slop;
    private float downX, downY;
    private int startScroll;
    private boolean swiping;
    private Row touched, opened;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touched = child instanceof Row ? (Row) child : null;
            if (opened != null && opened != touched) close(opened);
        }
        return drag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return drag(ev) || super.onTouchEvent(ev);
    }

    /** Moves the touched row with a horizontal drag; on release opens its menu past half its width. */
    private boolean drag(MotionEvent ev) {
        if (touched == null || touched.menuView == null) return false;
        int menuWidth = touched.menuView.getWidth();
        float dx = downX - ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    startScroll = touched.getScrollX();
                    cancelListTouch(ev);
                }
                if (swiping) touched.scrollTo((int) Math.max(0, Math.min(menuWidth, startScroll + dx)), 0);
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                if (touched.getScrollX() > menuWidth / 2) {
                    // The menu jumps open at once here; the library slides it open and closed with
                    // a scroller animation.
                    touched.scrollTo(menuWidth, 0);
                    opened = touched;
                } else {
                    close(touched);
                }
                return true;
        }
        return false;
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void close(Row row) {
        row.scrollTo(0, 0);
        if (opened == row) opened = null;
    }

    /** A row: the adapter's view, with the menu laid out beyond its right edge. */
    private class Row extends ViewGroup {
        View content;
        LinearLayout menuView;
        SwipeMenu menu;
        int position;

        Row(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (view == content) return;
            if (content != null) removeView(content);
            content = view;
            addView(view, 0);
        }

        void buildMenu() {
            menu = new SwipeMenu();
            creator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                // Each button shows only the item's background and icon; the library's items can
                // also carry a title, drawn as text.
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                if (item.icon != 0) button.setImageResource(item.icon);
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the library, which closes the menu only when the listener returns
                        // false, this stub ignores the returned value and always closes it.
                        if (listener != null) listener.onMenuItemClick(position, menu, index);
                        close(Row.this);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(widthSpec, getChildMeasureSpec(heightSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            if (menuView != null) {
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
            }
        }
    }

    /** Wraps each of the adapter's views in a Row holding the creator's menu. */
    private class Wrapper extends BaseAdapter {
        private final ListAdapter adapter;

        Wrapper(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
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
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            if (row.menuView == null && creator != null) row.buildMenu();
            row.position = position;
            close(row);
            return row;
        }
    }
}
