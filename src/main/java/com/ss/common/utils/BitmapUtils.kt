package com.ss.common.utils

import android.graphics.Bitmap
import android.view.View

object BitmapUtils {
    @JvmStatic
    fun fromView(view: View): Bitmap = ViewUtils.getBitmapFromView(view)
}
