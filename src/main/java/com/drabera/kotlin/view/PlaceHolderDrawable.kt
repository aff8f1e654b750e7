package com.drabera.kotlin.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * 图片加载占位图：浅灰色填充
 */
class PlaceHolderDrawable(context: Context) : ColorDrawable(Color.rgb(0xEE, 0xEE, 0xEE))
