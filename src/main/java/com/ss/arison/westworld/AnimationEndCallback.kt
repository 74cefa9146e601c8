/*
 * Wraps a no-argument lambda as an animator listener so that it runs once the animation ends.
 */
package com.ss.arison.westworld

import android.animation.Animator
import anim.SimpleAnimatorListener

class AnimationEndCallback(private val callback: () -> Unit) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        callback.invoke()
    }
}
