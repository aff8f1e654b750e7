/*
 * Runs a block only when the device's SDK level is at least KitKat, Lollipop or M; each public
 * function passes its level to supportsVersion.
 */
package com.drabera.kotlin.extension

import android.os.Build

fun hasKitKat(code: () -> Unit) {
    supportsVersion(code, Build.VERSION_CODES.KITKAT)
}

fun hasLollipop(code: () -> Unit) {
    supportsVersion(code, Build.VERSION_CODES.LOLLIPOP)
}

fun hasM(code: () -> Unit) {
    supportsVersion(code, Build.VERSION_CODES.M)
}

private fun supportsVersion(code: () -> Unit, sdk: Int) {
    if (Build.VERSION.SDK_INT >= sdk) {
        code()
    }
}
