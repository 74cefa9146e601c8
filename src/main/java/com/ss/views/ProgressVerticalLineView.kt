/*
 * Vertical bar that fills from the bottom and moves one percent per redraw toward a target
 * percent, calling a callback once the target is reached. slideIn with absolutely set first slides
 * the view in from below over 800 ms and then starts the fill loop. Without absolutely set, it
 * picks a target from RandomUtils.between(100, 0) whose callback calls slideIn again, so the bar
 * keeps moving from target to target without end. Colours start as red with a translucent track
 * and can be replaced with setColor.
 */
package com.ss.views

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.ss.common.Logger
import com.ss.common.util.RandomUtils

class ProgressVerticalLineView(context: Context, attrs: AttributeSet?) : View(context,
        attrs) {

    private val backPaint = Paint()
    private val fillPaint = Paint()
    private var target: Int = 0
    private var currentPercent = target
    private var callback: () -> Unit = {}


    init {
        backPaint.style = Paint.Style.FILL
        backPaint.color = Color.parseColor("#66FF0000")

        fillPaint.color = Color.parseColor("#FF0000")
        fillPaint.style = Paint.Style.FILL
    }

    /**
     * play an animation
     */

    fun animateTo(target: Int, callback: () -> Unit) {
        // Replaces any pending target and callback; the redraw starts the stepping in onDraw.
        this.target = target
        this.callback = callback
        invalidate()
    }

    fun slideIn(delay: Int = 0, absolutely: Boolean = false) {
        if (absolutely) {
            // Places the view at its own height within the parent, then animates y to 0 after
            // delay ms.
            y = (height)
                    .toFloat()
            this
                    .animate()
                    .y(
                            0f
                    )
                    .setDuration(800)
                    .setStartDelay(
                            delay
                                    .toLong()
                    )
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            // When the slide ends, the fill loop starts.
                            slideIn(0, false)
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    }).start()
        } else {
            animateTo(
                    RandomUtils
                            .between(
                                    100, 0
                            )
            ) {
                // Each time the target is reached, this sets a new target and callback, which
                // restarts the loop.
                slideIn(0, false)
            }
        }
    }

    /**
     * Draws the track and the part filled from the bottom, then steps one percent toward the target.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        Logger.d("AllPluginPass", "VerticalLineView onDraw")
        val p = currentPercent * 1.0f / 100
        canvas.drawRect(1f, 1f, width.toFloat(), height.toFloat(), backPaint)
        canvas.drawRect(
                1f, (height - (height * p)), width.toFloat(), height.toFloat(), fillPaint
        )

        if (currentPercent != target) {
            currentPercent += if (target > currentPercent) {
                1
            } else {
                -1
            }
            invalidate()
        } else {
            // The callback is not cleared, so every redraw at the target calls it again; here it
            // sets a new target each time.
            callback.invoke()
        }
    }

    fun setColor(color: Int) {
        fillPaint.color = color
        // The track is the same colour at alpha 0x88.
        backPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        invalidate()
    }


}
