package com.drabera.kotlin.utils

import android.text.TextUtils

/** Appends [suffix], or returns an empty string when the receiver is null or empty. */
infix fun String?.suffix(suffix: String): String = if (TextUtils.isEmpty(this)) "" else this + suffix
