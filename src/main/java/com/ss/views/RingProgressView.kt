package com.ss.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.ss.common.util.RandomUtils
import com.timqi.sectorprogressview.ColorfulRingProgressView

/**
 * Square ring progress view built on ColorfulRingProgressView. playIntro with absolutely set shows
 * a percent from RandomUtils.between(100, 0), grows the ring from zero size to full over 800 ms
 * after the delay, and when that ends calls itself with absolutely false. That second call starts
 * an endless linear rotation of one full turn every 3000 ms around the view's center.
 */
class RingProgressView(context: Context, attrs: AttributeSet) : ColorfulRingProgressView(context, attrs) {

    fun playIntro(delay: Int, absolutely: Boolean = true) {
        if (absolutely) {
            setPercent(
                    RandomUtils
                            .between(
                                    100, 0
                            )
            )
            // Scale starts at zero so the ring grows out of its center, the default pivot.
            scaleX = 0f
            scaleY = 0f
            animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(800)
                    .setStartDelay(delay.toLong())
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            playIntro(0, false)
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    })
                    .start()
        } else {
            // Pivots of 0.5 relative to itself turn the ring about its own center.
            val rotateAnimation = RotateAnimation(
                    0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 3000
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.repeatMode = Animation.RESTART
            // With INFINITE repeats and RESTART, each turn begins again at 0 degrees, so the spin
            // never stops by itself.
            rotateAnimation.repeatCount = Animation.INFINITE
            startAnimation(rotateAnimation)
        }
    }

    fun setPercent(percent: Int) = setPercent(percent.toFloat())

    // The ring is drawn in the theme colour from start to end.
    fun setThemeColor(color: Int) {
        // Equal start and end colours give a single-colour ring with no gradient.
        fgColorStart = color
        fgColorEnd = color
    }

    /**
     * Same as playIntro with absolutely left true, so it runs the grow-in and then the spin.
     */
    fun playAnimation(delay: Int) = playIntro(delay)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // The height is forced to the measured width, so the view is always square whatever height
        // it is given.
        setMeasuredDimension(width, width)
    }
}
