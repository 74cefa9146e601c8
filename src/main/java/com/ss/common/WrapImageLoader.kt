package com.ss.common

import android.graphics.BitmapFactory
import android.widget.ImageView

/**
 * Puts an image into a view from "drawable://<id>" or a local file path.
 */
class WrapImageLoader private constructor() {

    fun displayImage(uri: String?, view: ImageView?) {
        if (uri == null || view == null) return
        when {
            uri.startsWith("drawable://") -> uri.removePrefix("drawable://").toIntOrNull()?.let { view.setImageResource(it) }
            uri.startsWith("/") || uri.startsWith("file://") ->
                BitmapFactory.decodeFile(uri.removePrefix("file://"))?.let { view.setImageBitmap(it) }
        }
    }

    companion object {
        private val instance = WrapImageLoader()

        @JvmStatic
        fun getInstance(): WrapImageLoader = instance
    }
}
