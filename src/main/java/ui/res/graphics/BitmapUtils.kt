package ui.res.graphics

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {

    /**
     * Cuts from the bitmap the largest part with the ratio width:height, starting at the given
     * fractions of the spare width and height (0 = left/top, 1 = right/bottom), turns it by
     * rotation degrees and scales it to width x height.
     */
    fun cropBitmap(src: Bitmap, width: Int, height: Int, left: Float, top: Float, rotation: Int): Bitmap {
        // Example: a 1000x800 source for 200x100 gives ratio 0.5, so w 1000 and h 500. With top
        // 0.5, y is 150, and both scales are 0.2.
        val ratio = height.toFloat() / width
        var w = src.width
        var h = (w * ratio).toInt()
        // The part is too tall for the source, so it uses the full height and narrows the width
        // instead.
        if (h > src.height) {
            h = src.height
            w = (h / ratio).toInt()
        }
        val x = ((src.width - w) * left).toInt()
        val y = ((src.height - h) * top).toInt()
        val matrix = Matrix()
        matrix.postScale(width.toFloat() / w, height.toFloat() / h)
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(src, x, y, w, h, matrix, true)
    }
}
