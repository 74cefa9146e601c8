package com.ss.globe.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Wireframe globe turning about its axis: outline, parallels and meridians in the theme colour.
 */
class GlobeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f
    }
    private val oval = RectF()
    private var spinner: ValueAnimator? = null
    /** Turn of the globe in radians, 0 to one meridian spacing. */
    private var turn = 0f

    init {
        setThemeColor(Color.WHITE)
    }

    fun setThemeColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun start() {
        if (spinner != null) return
        // The meridians repeat every 30 degrees, so turning that far and starting over looks endless.
        spinner = ValueAnimator.ofFloat(0f, STEP).apply {
            duration = TURN_DURATION
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                turn = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        spinner?.cancel()
        spinner = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy) - paint.strokeWidth
        if (r <= 0) return
        val base = paint.color
        canvas.drawCircle(cx, cy, r, paint)
        // Parallels: horizontal lines at every 30 degrees of latitude.
        for (lat in -2..2) {
            val y = r * sin(lat * STEP)
            val half = r * cos(lat * STEP)
            canvas.drawLine(cx - half, cy + y, cx + half, cy + y, paint)
        }
        // Meridians: ellipses whose width follows each one's longitude as the globe turns.
        var lon = turn - Math.PI.toFloat() / 2
        while (lon < Math.PI / 2) {
            val half = r * sin(lon)
            oval.set(cx - abs(half), cy - r, cx + abs(half), cy + r)
            paint.color = ColorUtils.setAlphaComponent(base, (Color.alpha(base) * cos(lon)).toInt())
            canvas.drawArc(oval, if (half >= 0) -90f else 90f, 180f, false, paint)
            lon += STEP
        }
        paint.color = base
    }

    companion object {
        private val STEP = (Math.PI / 6).toFloat()
        private const val TURN_DURATION = 2000L
    }
}
