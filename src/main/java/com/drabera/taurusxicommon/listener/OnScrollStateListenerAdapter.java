/*
 * Abstract no-op base for both the scroll-observer and the touch-state callbacks. Every method of
 * the two interfaces has an empty body, so a subclass overrides only the events it needs, and the
 * result can be handed to anything expecting either interface.
 */
package com.drabera.taurusxicommon.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnScrollStateListenerAdapter implements ObserverListener,OnTouchStateListener {

    @Override
    public void onScroll(int scrollY, int oldScrollY) {

    }

    @Override
    public void onStartScroll() {

    }

    @Override
    public void onEndScroll() {

    }

    @Override
    public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    public void scrollBottom() {

    }

    @Override
    public void scrollTop() {

    }


    @Override
    public void actionDown(MotionEvent event) {

    }

    @Override
    public void actionMove(MotionEvent event) {

    }

    @Override
    public void actionUP(MotionEvent event) {

    }
}
