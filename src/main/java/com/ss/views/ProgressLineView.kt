package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Horizontal progress line that moves one percent per frame toward its target.
 */
class ProgressLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val backPaint = Paint()
    private val progressPaint = Paint()
    private var target: Int = 0
    /**
     * Starts equal to target (0), so nothing animates until animateTo sets a new target.
     */
    private var currentPercent = target
    private var callback: () -> Unit = {}


    init {
        backPaint.style = Paint.Style.FILL
        progressPaint.style = Paint.Style.FILL

        val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ProgressLineView, 0, 0
        )
        try {
            progressPaint.color = array.getColor(
                    R.styleable.ProgressLineView_bColor, Color.parseColor(
                    "#68D3D4"
            )
            )
            // The track is the fill colour at alpha 0x88, about half opacity.
            backPaint.color = ColorUtils.setAlphaComponent(progressPaint.color, 0x88)
        } finally {
            array.recycle()
        }
    }

    /**
     * play an animation
     */

    fun animateTo(target: Int, callback: () -> Unit = {}) {
        this.target = target
        this.callback = callback
        invalidate()
    }

    /** Moves the line to [percent] the same way, one percent per frame. */
    fun setProgress(percent: Int) = animateTo(percent)

    /**
     * Draws the track and the filled part, then steps one percent toward the target.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer percent scaled to 0..1; e.g. 40 on a 300 px view fills to x = 120.
        val p = currentPercent * 1.0f / 100
        canvas.drawRect(1f, 1f, width.toFloat(), height.toFloat(), backPaint)
        canvas.drawRect(
                1f, 1f, (width * p), height.toFloat(), progressPaint
        )

        // Each frame moves one step and redraws, so going from 0 to 100 takes 100 frames; at the
        // target the callback fires once, cleared before it runs so it may set the next one.
        if (currentPercent != target) {
            currentPercent += if (target > currentPercent) {
                1
            } else {
                -1
            }
            invalidate()
        } else {
            callback.also { callback = {} }.invoke()
        }
    }

    fun setColor(color: Int) {
        progressPaint.color = color
        backPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        invalidate()
    }


}
