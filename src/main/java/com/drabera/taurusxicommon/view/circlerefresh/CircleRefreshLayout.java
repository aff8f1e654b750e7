/*
 * Turns a downward drag on the first child of a FrameLayout into a refresh. onInterceptTouchEvent
 * decides when a gesture becomes a pull. onTouchEvent then moves the child down by half the finger
 * travel, and a release past the threshold makes startRefresh show a spinner and notify the
 * listener. Both touch methods do nothing while refreshing is set, so no new pull starts until
 * finishRefreshing clears it. startY is shared by the two touch methods and is reset on each
 * ACTION_DOWN.
 */
package com.drabera.taurusxicommon.view.circlerefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one child. When the scroll view is at its top and the user drags down
 * past a threshold and lets go, refreshing() is called once and a spinner shows until
 * finishRefreshing().
 */
public class CircleRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final float threshold;
    private View canScrollView;
    private OnCircleRefreshListener listener;
    private ProgressBar indicator;
    private boolean refreshing;
    private boolean dragging;
    private float startY;

    public CircleRefreshLayout(Context context) {
        this(context, null);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // threshold is 64dp in pixels; at density 2.0 it is 128px.
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    public void setCanScrollView(View view) {
        canScrollView = view;
    }

    public void setOnRefreshListener(OnCircleRefreshListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildAt(0);
    }

    private boolean canScrollUp() {
        // A view set through setCanScrollView, such as a list nested inside the child, takes
        // precedence over the direct child. With neither, canScrollUp is false, so a pull may
        // start.
        View target = canScrollView != null ? canScrollView : content();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move larger than the touch slop, made while the target is at its
                // top, is intercepted. Once dragging is true, returning true takes the rest of the
                // gesture away from the child.
                if (!dragging && ev.getY() - startY > touchSlop && !canScrollUp()) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        // Finger travel is halved and capped at twice the threshold. With threshold 128px, a
        // travel of 400px gives min(200, 256) = 200.
        float pull = Math.min((ev.getY() - startY) / 2, threshold * 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // pull * 2 restores the raw travel, so this is the same slop test as in
                // onInterceptTouchEvent, for gestures that reach onTouchEvent directly.
                if (!dragging && pull * 2 > touchSlop && !canScrollUp()) {
                    dragging = true;
                }
                if (dragging) {
                    // The offset is clamped at 0, so dragging back above the start point never
                    // moves the content up.
                    moveContent(Math.max(pull, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real ACTION_UP after a pull of at least threshold starts a refresh.
                // ACTION_CANCEL or a shorter pull springs the content back to 0.
                if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= threshold) {
                    dragging = false;
                    startRefresh();
                } else {
                    dragging = false;
                    moveContent(0);
                }
                return true;
        }
        // Other actions, such as extra pointers, go to FrameLayout's default handling.
        return super.onTouchEvent(ev);
    }

    private void moveContent(float y) {
        if (content() != null) {
            content().setTranslationY(y);
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (indicator == null) {
            indicator = new ProgressBar(getContext());
            // The spinner is created and added once, at top centre over the content, and later
            // refreshes only toggle its visibility.
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        indicator.setVisibility(VISIBLE);
        // While refreshing, the content stays offset by the threshold, which leaves the spinner
        // uncovered.
        moveContent(threshold);
        if (listener != null) {
            listener.refreshing();
        }
    }

    /**
     * Ends a refresh: hides the spinner, puts the content back and calls completeRefresh().
     */
    public void finishRefreshing() {
        // Clearing refreshing before the listener runs lets touches start a pull again.
        // completeRefresh is called even when no refresh was under way.
        refreshing = false;
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
        moveContent(0);
        if (listener != null) {
            listener.completeRefresh();
        }
    }

    public interface OnCircleRefreshListener {
        void completeRefresh();

        void refreshing();
    }
}
