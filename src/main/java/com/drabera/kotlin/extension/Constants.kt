/*
 * Holds the single Extra key string used between activities.
 */
package com.drabera.kotlin.extension

object Constants {
    /**
     * 用于activity之间传递的Extra键
     */
    val ACTIVITY_EXTRA = "a_extra"
}
