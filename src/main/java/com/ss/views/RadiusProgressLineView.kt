package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Bar with rounded ends that fills from the bottom to [progress] percent over a faint track.
 */
open class RadiusProgressLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val rect = RectF()

    /** Percent filled, 0 to 100. */
    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    init {
        setBarColor(Color.WHITE)
    }

    fun setBarColor(color: Int) {
        barPaint.color = color
        trackPaint.color = ColorUtils.setAlphaComponent(color, 0x33)
        invalidate()
    }

    /** The filled part of the bar at [fraction] of its length. */
    protected open fun fill(fraction: Float) {
        rect.set(0f, height * (1 - fraction), width.toFloat(), height.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (progress == 0) return
        fill(progress / 100f)
        canvas.drawRoundRect(rect, radius, radius, barPaint)
    }
}
