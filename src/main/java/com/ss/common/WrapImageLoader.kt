package com.ss.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.util.concurrent.Executors

/**
 * The app's image loader: reads an image from a "drawable://<id>" address, a file path or a
 * file:// or content:// address off the main thread and shows it in the view.
 */
class WrapImageLoader private constructor() {

    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun displayImage(uri: String?, imageView: ImageView) {
        if (uri == null) return
        imageView.tag = uri
        if (uri.startsWith(DRAWABLE)) {
            uri.removePrefix(DRAWABLE).toIntOrNull()?.let { imageView.setImageResource(it) }
            return
        }
        val context = imageView.context.applicationContext
        executor.execute {
            val bitmap: Bitmap? = try {
                val parsed = Uri.parse(uri)
                when (parsed.scheme) {
                    "content" -> context.contentResolver.openInputStream(parsed)?.use { BitmapFactory.decodeStream(it) }
                    "file" -> BitmapFactory.decodeFile(parsed.path)
                    else -> if (File(uri).isFile) BitmapFactory.decodeFile(uri) else null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A view rebound to another image meanwhile keeps that one.
            if (bitmap != null) main.post { if (imageView.tag == uri) imageView.setImageBitmap(bitmap) }
        }
    }

    companion object {
        private const val DRAWABLE = "drawable://"
        private val shared by lazy { WrapImageLoader() }

        @JvmStatic
        fun getInstance(): WrapImageLoader = shared
    }
}
