package app.namecard

import android.graphics.Bitmap
import android.graphics.Color

/**
 * A vertical scrim in the darkened average colour of a picture, with its opacity at the top, the
 * middle and the bottom.
 */
class BitmapFilter(source: Bitmap, val top: Float, val middle: Float, val bottom: Float) {

    val color: Int

    init {
        // Filtered scaling to a single pixel averages the whole picture's colour.
        val small = Bitmap.createScaledBitmap(source, 1, 1, true)
        val c = small.getPixel(0, 0)
        // Each channel is divided by 3 to darken it, and the result is opaque; e.g. (90, 150, 210)
        // becomes (30, 50, 70).
        color = Color.rgb(Color.red(c) / 3, Color.green(c) / 3, Color.blue(c) / 3)
    }
}
