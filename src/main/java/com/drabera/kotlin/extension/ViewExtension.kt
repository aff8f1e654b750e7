/*
 * Sets a SingleClickListener that wraps the lambda as the view's click listener, with or without t
 * passed through.
 */
package com.drabera.kotlin.extension

import android.view.View
import com.drabera.kotlin.listener.SingleClickListener

fun View.singleClick(listener: (View) -> Unit) {
    setOnClickListener(SingleClickListener(listener))
}

fun View.singleClick(t: Int, listener: (View) -> Unit) {
    setOnClickListener(SingleClickListener(t, listener))
}
