package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.math.cos
import kotlin.math.sin

/**
 * Radar screen: rings and a cross, with a beam that sweeps round while scanning.
 */
class RadarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private val beamPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private var sweeper: ValueAnimator? = null
    /** Beam angle in degrees. */
    var angle = 0f
        private set

    init {
        setColor(Color.GREEN)
    }

    fun setColor(color: Int) {
        linePaint.color = ColorUtils.setAlphaComponent(color, 0x99)
        beamPaint.color = ColorUtils.setAlphaComponent(color, 0x55)
        invalidate()
    }

    fun startScan() {
        if (sweeper?.isRunning == true) return
        sweeper = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = SWEEP_DURATION
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopScan() {
        sweeper?.cancel()
        sweeper = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScan()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy) - linePaint.strokeWidth
        if (r <= 0) return
        for (i in 1..3) canvas.drawCircle(cx, cy, r * i / 3, linePaint)
        canvas.drawLine(cx - r, cy, cx + r, cy, linePaint)
        canvas.drawLine(cx, cy - r, cx, cy + r, linePaint)
        if (sweeper == null) return
        // The beam is a 30 degree wedge trailing the sweep line.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle - 30f, 30f, true, beamPaint)
        val rad = Math.toRadians(angle.toDouble())
        canvas.drawLine(cx, cy, cx + r * cos(rad).toFloat(), cy + r * sin(rad).toFloat(), linePaint)
    }

    companion object {
        private const val SWEEP_DURATION = 3000L
    }
}
