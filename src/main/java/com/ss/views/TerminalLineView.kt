/*
 * Draws a line through the middle of the view that grows outward from a centered segment, ratio of
 * the view's size long, by step pixels at each end per redraw. start may be called before the
 * first layout: it then stores itself in onStart, which onLayout runs once the view has its size.
 * prepare sets the starting segment and step; onDraw then draws, grows and invalidates until the
 * near end is at 1 pixel or less, then calls and clears the finish callback. An orientation of 0
 * from tOrientation means horizontal; any other value means vertical.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View

/**
 * Line that grows outward from its center, horizontally or vertically.
 */
class TerminalLineView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val linePaint = Paint()
    private val bounds = RectF()
    private var step = 0f
    /**
     * Set by the first layout, not by start.
     */
    private var started: Boolean = false
    /**
     * True while growing; start is ignored during that time.
     */
    private var running: Boolean = false
    private var finished: Boolean = false
    private var leftX = 0f
    private var rightX = 0f
    private var topY = 0f
    private var bottomY = 0f
    private var onFinish: () -> Unit = {}
    private var onStart: () -> Unit = {}
    private var logEnabled: Boolean = true
    private var ratio = 0.1f
    private var durationMs = 1000L
    private var orientation: Int = 0

    init {
        val array = context.theme.obtainStyledAttributes(attributeSet, R.styleable.TerminalLineView, 0, 0)
        try {
            orientation = array.getInt(R.styleable.TerminalLineView_tOrientation, 0)
            linePaint.color = array.getColor(R.styleable.TerminalLineView_tColor, Color.WHITE)
        } finally {
            array.recycle()
        }
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = 1f
    }

    private fun growVertical() {
        topY -= step
        bottomY += step
        invalidate()
    }

    private fun growHorizontal() {
        leftX -= step
        rightX += step
        invalidate()
    }

    private fun isHorizontal(): Boolean {
        return orientation == 0
    }

    private fun log(message: String) {
        if (logEnabled) {
            Log.d("TerminalLineView", message)
        }
    }

    private fun prepare() {
        if (isHorizontal()) {
            val length = width * ratio
            val start = (width - length) / 2f
            val end = width - start
            // The step is chosen so the ends reach the edges in about durationMs / 40 redraws:
            // width 1000 at ratio 0.1 gives length 100, start 450, end 550, and with the Long
            // division 1000 / 40 = 25 a step of 18 pixels.
            step = start / (durationMs / 40)
            this.leftX = start
            this.rightX = end
        } else {
            val length = height * ratio
            val start = (height - length) / 2f
            val end = height - start
            step = start / (durationMs / 40)
            this.topY = start
            this.bottomY = end
        }

        invalidate()

    }

    fun start(callback: () -> Unit = {}) {
        if (started) {
            if (!running) {
                running = true
                onFinish = callback
                // Only when not running; a second start during growth drops its callback.
                prepare()
            }
        } else {
            // Before the first layout only the last callback given is kept.
            onStart = {
                start(callback)
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (isHorizontal()) {
            canvas?.drawLine(leftX, height / 2f, rightX, height / 2f, linePaint)
            if (running) {
                // Once the left end is at 1 pixel or less, end bars are drawn at both edges for
                // this frame only; later frames draw just the line because running is false.
                if (leftX > 1f) {
                    growHorizontal()
                    log("expanding width...")
                } else {
                    canvas?.drawLine(leftX, 0f, leftX, height.toFloat(), linePaint)
                    canvas?.drawLine(
                            rightX - linePaint.strokeWidth, 0f, rightX - linePaint.strokeWidth, height
                            .toFloat(), linePaint
                    )
                    running = false
                    finished = true
                    onFinish.invoke()
                    onFinish = {}
                    log("finished")
                }
            }
        } else {
            canvas?.drawLine(width / 2f, topY, width / 2f, bottomY, linePaint)
            // This branch does not check running, so every draw either grows the line or calls and
            // clears onFinish, and it never sets finished.
            if (topY > 1f) {
                growVertical()
                log("expanding height...")
            } else {
                running = false
                onFinish.invoke()
                onFinish = {}
                log("finished")
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The first layout marks the view started and runs any deferred start, when width and
        // height are known.
        if (!started) {
            started = true
            onStart.invoke()
        } else if (finished) {
            bounds.left = 0f
            bounds.top = 0f
            bounds.right = width.toFloat()
            bounds.bottom = height.toFloat()
        }

    }


    fun setColor(color: Int) {
        linePaint.color = color
        invalidate()
    }
}
