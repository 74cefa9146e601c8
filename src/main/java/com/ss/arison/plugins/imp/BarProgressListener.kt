/*
 * Copies each frame's value from an integer animator onto a progress bar and its text label.
 */
package com.ss.arison.plugins.imp

import android.animation.ValueAnimator
import android.widget.TextView
import com.ss.common.Logger
import com.ss.views.RadiusProgressLineView

internal class BarProgressListener(
  private val progressView: RadiusProgressLineView, private val valueText: TextView
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animation: ValueAnimator) {
    Logger.d("AllPluginPass", "animate")
    // The cast assumes the animator was built with ofInt; a float animator would throw here.
    val animatedValue = animation.animatedValue as Int
    progressView.progress = animatedValue
    valueText.text = animatedValue.toString()
  }
}
