package com.ss.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Draws a view into a bitmap of its size (1x1 when it has not been laid out).
 */
object ViewUtils {
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap {
        val bm = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bm))
        return bm
    }
}
