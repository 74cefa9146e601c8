package app.namecard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface

/**
 * One thing drawn on a name card; positions and widths are fractions of the card's width and height.
 */
abstract class CardElement(val x: Float, val y: Float) {
    abstract fun draw(canvas: Canvas, width: Int, height: Int)
}

/**
 * A picture whose width is the given fraction of the card's width, height kept in proportion.
 */
class ImageElement(private val bitmap: Bitmap, x: Float, y: Float, private val widthRatio: Float) : CardElement(x, y) {
    override fun draw(canvas: Canvas, width: Int, height: Int) {
        val w = (width * widthRatio).toInt()
        // Keeps the aspect ratio and avoids dividing by zero; e.g. card width 1000 and ratio 0.3
        // give w 300, so a 200x100 picture gets h 150.
        val h = if (bitmap.width == 0) 0 else w * bitmap.height / bitmap.width
        val left = (width * x).toInt()
        val top = (height * y).toInt()
        // A null source rect draws the whole picture, scaled into the box.
        canvas.drawBitmap(bitmap, null, Rect(left, top, left + w, top + h), null)
    }
}

/**
 * Text (one line per line break) in the typeface, colour and pixel size given; y is the first
 * line's baseline.
 */
class TextElement(private val text: String, private val typeface: Typeface?, private val color: Int,
                  private val size: Int, x: Float, y: Float) : CardElement(x, y) {
    override fun draw(canvas: Canvas, width: Int, height: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.typeface = typeface
            it.color = color
            it.textSize = size.toFloat()
        }
        // Each further line sits size pixels lower, with no extra leading; e.g. size 40 puts the
        // third baseline 80 px below y.
        text.split("\n").forEachIndexed { i, line ->
            canvas.drawText(line, width * x, height * y + i * size, paint)
        }
    }
}

object CardRenderer {
    /**
     * A copy of the background with the elements drawn on it in order.
     */
    fun draw(background: Bitmap, elements: Array<CardElement>): Bitmap {
        // Drawing on a copy leaves the background untouched; later elements are drawn over earlier
        // ones.
        val card = background.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(card)
        elements.forEach { it.draw(canvas, card.width, card.height) }
        return card
    }
}
