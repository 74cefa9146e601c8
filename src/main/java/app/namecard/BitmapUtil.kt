package app.namecard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Color

/**
 * Cropping and filtering of pictures.
 */
object BitmapUtil {

    /**
     * Cuts a width x height window (kept inside the picture) whose place is given by the fractions
     * [x] and [y] of the room left over (0 = left/top, 0.5 = centre), with corners of [radius] px.
     */
    @JvmStatic
    fun crop(bitmap: Bitmap, width: Int, height: Int, x: Float, y: Float, radius: Int): Bitmap {
        // The window is clamped to the picture, so an oversized request takes the whole side.
        val w = Math.min(width, bitmap.width)
        val h = Math.min(height, bitmap.height)
        // x and y must lie in 0..1 or createBitmap throws; e.g. width 1000, w 600, x 0.5 gives
        // left 200.
        val left = ((bitmap.width - w) * x).toInt()
        val top = ((bitmap.height - h) * y).toInt()
        val cropped = Bitmap.createBitmap(bitmap, left, top, w, h)
        // A radius of 0 or less returns the plain crop, without the rounding pass.
        if (radius <= 0) return cropped
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The rounded mask is drawn first; SRC_IN then keeps the crop only where the mask is, so
        // these steps must stay in this order.
        canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(cropped, 0f, 0f, paint)
        return out
    }

    /** Draws the filter's scrim over a copy of the picture. */
    @JvmStatic
    fun applyFilter(bitmap: Bitmap, filter: BitmapFilter): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val h = out.height.toFloat()
        // Maps an opacity fraction to alpha; e.g. 0.5 gives 127.
        fun alpha(a: Float) = Color.argb((a * 255).toInt(), Color.red(filter.color), Color.green(filter.color), Color.blue(filter.color))
        val paint = Paint()
        // Null positions spread the three colours evenly: top at 0, middle at h/2, bottom at h.
        paint.shader = LinearGradient(0f, 0f, 0f, h, intArrayOf(alpha(filter.top), alpha(filter.middle), alpha(filter.bottom)),
                null, Shader.TileMode.CLAMP)
        Canvas(out).drawRect(0f, 0f, out.width.toFloat(), h, paint)
        return out
    }
}
