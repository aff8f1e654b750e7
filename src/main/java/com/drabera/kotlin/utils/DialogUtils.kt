/*
 * Builds and shows a light-themed MaterialDialog in one call, adding the title and each button
 * only when its text is non-empty. The left text becomes the negative button and the right text
 * the positive one, both coloured with R.color.c1. The dialog is already showing when it is
 * returned.
 */
package com.drabera.kotlin.utils

import android.app.Activity
import android.text.TextUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.drabera.cantonsuntec.R

object DialogUtils {
    fun showMaterialDialog(
            activity: Activity,
            title: String = "",
            content: String,
            leftBtnText: String = "",
            rightBtnText: String = "",
            cancleable: Boolean = true,
            onBtnLeftClickL: () -> Unit = {},
            onBtnRightClickL: () -> Unit = {}): MaterialDialog {
        val builder: MaterialDialog.Builder = MaterialDialog.Builder(activity)
        if (!TextUtils.isEmpty(title)) {
            builder.title(title)
        }
        builder.content(content)
        if (!TextUtils.isEmpty(leftBtnText)) {
            builder.negativeText(leftBtnText)
            builder.negativeColorRes(R.color.c1)
        }
        if (!TextUtils.isEmpty(rightBtnText)) {
            builder.positiveText(rightBtnText)
            builder.positiveColorRes(R.color.c1)
        }
        // Each button dismisses the dialog before running its lambda. The default lambdas do
        // nothing, so a button without a handler just closes the dialog.
        builder.callback(object : MaterialDialog.ButtonCallback() {
            override fun onPositive(dialog: MaterialDialog) {
                dialog.dismiss()
                onBtnRightClickL.invoke()
            }

            override fun onNegative(dialog: MaterialDialog) {
                dialog.dismiss()
                onBtnLeftClickL.invoke()
            }
        })
        builder.theme(Theme.LIGHT)
        val dialog = builder.build()
        // The one cancleable flag controls both back-press and outside-touch cancelling; when
        // false, neither of them closes the dialog.
        dialog.setCancelable(cancleable)
        dialog.setCanceledOnTouchOutside(cancleable)
        dialog.show()
        return dialog
    }
}
