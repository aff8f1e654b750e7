/*
 * Clicks are timed with the elapsed-realtime clock, which changes to the wall clock do not move;
 * the one-argument constructor sets the window to 1000 ms.
 */
package com.drabera.kotlin.listener

import android.os.SystemClock
import android.view.View

/**
 * 防止重复点击：距上一次被接受的点击不足 t 毫秒的点击被忽略
 */
class SingleClickListener(private val t: Int, private val listener: (View) -> Unit) : View.OnClickListener {

    constructor(listener: (View) -> Unit) : this(1000, listener)

    /**
     * Null until the first click, so the first click always passes.
     */
    private var lastClick: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // With t 1000 and clicks at 0 and 600 ms, the second is dropped and lastClick stays 0, so
        // a click at 1000 goes through.
        lastClick?.let { if (now - it < t) return }
        lastClick = now
        listener(v)
    }
}
