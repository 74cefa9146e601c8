package com.ss.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Text view for a whole number that counts up or down to each new number it is given.
 */
class NumberAnimTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface EndListener {
        fun onAnimationEnd()
    }

    private var animator: ValueAnimator? = null

    fun setNumberString(number: String) {
        animateNumber(number, null)
    }

    /**
     * Counts from the number shown now (0 if none) to [number]; text that is not a whole number is
     * shown at once. The listener is told when the count ends.
     */
    fun animateNumber(number: String, listener: EndListener?) {
        // A count still running stops where it is, without telling its listener.
        animator?.removeAllListeners()
        animator?.cancel()
        val to = number.toLongOrNull()
        if (to == null) {
            text = number
            listener?.onAnimationEnd()
            return
        }
        val from = text.toString().toLongOrNull() ?: 0L
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            addUpdateListener {
                text = (from + ((to - from) * (it.animatedValue as Float)).toLong()).toString()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    text = number
                    listener?.onAnimationEnd()
                }
            })
            start()
        }
    }

    companion object {
        private const val DURATION = 800L
    }
}
