/*
 * Scroll view that reports raw touch down, move and up events to an optional listener, then hands
 * each event to the parent's normal touch handling. Observers therefore see gestures without
 * changing how scrolling behaves.
 */
package com.drabera.taurusxicommon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabera.taurusxicommon.listener.OnTouchStateListener;

/**
 * 首页scrollview
 */

public class HomeScrollView extends ObservableScrollView {

    private OnTouchStateListener listener;

    /**
     * The shorter constructors chain to the three-argument one, passing a null AttributeSet and
     * default style 0.
     */
    public HomeScrollView(Context context) {
        this(context, null);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public OnTouchStateListener getOnTouchStateListener() {
        return listener;
    }

    public void setOnTouchStateListener(OnTouchStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (listener != null) {
            // getAction is compared unmasked, so extra-finger pointer down and up events and
            // ACTION_CANCEL match no case and are not forwarded.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.actionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.actionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.actionUP(event);
                    break;
            }
        }
        // The return value always comes from the superclass, so listener calls never consume an
        // event.
        return super.onTouchEvent(event);
    }
}
