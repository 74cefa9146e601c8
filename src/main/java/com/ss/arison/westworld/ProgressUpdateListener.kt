/*
 * Copies every frame of an integer ValueAnimator onto a progress line and its number label, so bar
 * and text always match.
 */
package com.ss.arison.westworld

import android.animation.ValueAnimator
import android.widget.TextView
import com.ss.views.RadiusProgressLineView

class ProgressUpdateListener(private val progressBar: RadiusProgressLineView,
                             private val progressNumber: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast requires an animator built with ofInt.
        val v = animation.animatedValue as Int
        progressBar.progress = v
        progressNumber.text = v.toString()
    }

}
