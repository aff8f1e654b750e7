package com.drabera.taurusxicommon.listener;

import android.view.MotionEvent;

/**
 * 滑动事件监听
 */

public interface OnTouchStateListener {

    /** event Action down event **/
    void actionDown(MotionEvent event);

    /** event Action move event **/
    void actionMove(MotionEvent event);

    /** event Action up event **/
    void actionUP(MotionEvent event);


}
