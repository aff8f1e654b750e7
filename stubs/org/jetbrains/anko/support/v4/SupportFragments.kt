// Stand-in for Anko's support Fragment helpers (org.jetbrains.anko.support.v4): ctx, startActivity<T>(pairs).
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import org.jetbrains.anko.intentWithExtras

val Fragment.ctx: Context
    get() = requireActivity()

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(intentWithExtras(Intent(requireActivity(), T::class.java), params))
