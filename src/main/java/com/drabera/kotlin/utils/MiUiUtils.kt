/*
 * Switches the status bar's text between dark and light through a vendor window API reached by
 * reflection.
 */
package com.drabera.kotlin.utils

import android.app.Activity

object MiUiUtils {

    /**
     * MIUI 状态栏字色：darkMode 为 1 时深色字，0 时恢复浅色字。非 MIUI 系统什么都不做。
     */
    fun setStatusBarTextColor(activity: Activity, darkMode: Int) {
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams)
            val window = activity.window
            // The flag is passed as the mask both times, with the flag itself as the value for
            // dark text and 0 for light. A missing class, field or method throws and is swallowed,
            // leaving the window unchanged.
            window.javaClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    .invoke(window, if (darkMode == 1) flag else 0, flag)
        } catch (e: Exception) {
        }
    }
}
