/*
 * Draws a battery level as a ring. setColor and setPercent store a colour and a 0–100 value, then
 * ask for a redraw. onDraw works out the stroke width and radius from the view's smaller side on
 * every pass. The track uses the same colour at low alpha, so a single colour call themes both the
 * arc and the circle behind it.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Battery ring: a faint full circle with an arc over the charged percent, starting at the top.
 */
class BatteryView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var percent = 0

    init {
        setColor(Color.WHITE)
    }

    fun setColor(color: Int) {
        arcPaint.color = color
        // An alpha of 0x33 is about 20 % opacity, which keeps the full-circle track faint behind
        // the arc.
        trackPaint.color = ColorUtils.setAlphaComponent(color, 0x33)
        invalidate()
    }

    fun setPercent(percent: Int) {
        // Clamping keeps the sweep between zero and a full circle: 130 becomes 100 and -5 becomes
        // 0.
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 200×100 view gets a 10 px stroke and a radius of 40, so the stroke's outer
        // edge sits 5 px inside the half-height.
        val stroke = minOf(width, height) / 10f
        trackPaint.strokeWidth = stroke
        arcPaint.strokeWidth = stroke
        val r = minOf(width, height) / 2f - stroke
        if (r <= 0) return
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, r, trackPaint)
        // The arc starts at -90°, the top, and sweeps clockwise 3.6° per percent, so 25 % covers a
        // quarter turn.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90f, percent * 3.6f, false, arcPaint)
    }
}
