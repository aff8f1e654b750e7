package com.drabera.kotlin.extension

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater

/**
 * Executes the given [body] with this value as its receiver
 */
inline fun <T> T.with(body: T.() -> Unit) {
    // Unlike the standard library's with, this returns Unit, so the block's result is discarded.
    body()
}

/**
 * 重定义震动事件
 *
 * @receiver Context
 * @return Vibrator
 */
val Context.vibrator: Vibrator
    get() = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

/**
 * 重定义LayoutInflater
 *
 * @receiver Context
 * @return LayoutInflater
 */
val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
