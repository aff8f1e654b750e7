/*
 * Context and Button helpers: one checks whether a network connection is usable, the other enables
 * or blocks a button's clicks and swaps its background to match.
 */
package com.drabera.kotlin.extension

import android.content.Context
import android.net.ConnectivityManager
import com.drabera.cantonsuntec.R
import com.rey.material.widget.Button

/**
 * 网络连接状态
 *
 * @receiver Context
 * @return Boolean
 */
fun Context.isNetWorkConnected(): Boolean {
    val connectManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Returns false when there is no active network; otherwise it reports whether that active
    // network is available.
    return if (connectManager.activeNetworkInfo != null) connectManager.activeNetworkInfo.isAvailable else false
}

fun Button.setClickBtnEnable(isEnable: Boolean) {
    if (isEnable) {
        this.setOnTouchListener(null)
        this.setBackgroundResource(R.drawable.button_bg_normal)
    } else {
        // 消费所有触摸事件，使按钮不可点击
        this.setOnTouchListener { _, _ -> true }
        this.setBackgroundResource(R.drawable.button_bg_unable)
    }
    this.invalidate()
}
