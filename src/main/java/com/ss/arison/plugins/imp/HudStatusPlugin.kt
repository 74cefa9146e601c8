/*
 * Builds a HUD panel with a row of randomly moving bars and ring gauges for battery, memory and
 * storage; tapping the memory group calls cleanMemory. createContentView inflates the layout and
 * caches every view in lateinit fields, so all other methods assume it has already run. onStart
 * pops the bars in one by one and fills the storage gauge once. onBatteryLevel and onMemoryStatus
 * push new readings into their gauge and number. showCampaign turns the memory readout red and
 * blinking until a running memory status restores the theme color.
 */
package com.ss.arison.plugins.imp

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.RadiusProgressLineView
import com.ss.views.RingProgressView
import java.util.Random
import kotlin.math.abs

class HudStatusPlugin(context: Context, console: Console, parent: ViewGroup?) :
  AbsStatusPlugin(context, console, parent) {

  private lateinit var equalizerView: View
  private lateinit var decoratorView: View

  private lateinit var barGroup: ViewGroup

  private lateinit var batteryTv: TextView
  private lateinit var memoryTv: TextView
  private lateinit var storageTv: TextView

  private lateinit var batteryGroup: View
  private lateinit var batteryProgressView: RingProgressView

  private lateinit var memoryGroup: View
  private lateinit var memoryProgressView: RingProgressView

  private lateinit var storageProgressView: RingProgressView

  /**
   * Bar i starts after i*200 ms and grows from scale 0 to 1 over 800 ms; for example, index 3
   * starts at 600 ms and ends at 1400 ms. Its end starts that bar's random-value chain.
   */
  private fun showBarWithDelay(group: ViewGroup, index: Int) {
    group.scaleX = 0f
    group.scaleY = 0f
    group.alpha = 1f
    group.animate()
      .scaleX(1f)
      .scaleY(1f)
      .setDuration(800)
      .setStartDelay(index * 200L)
      .setInterpolator(DecelerateInterpolator())
      .setListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
          animateBarRandom(group)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
      })
      .start()
  }

  /**
   * Each step picks a target in 0..99 and moves the bar and its number there from the current
   * progress in 200 ms. The end listener re-enters this method, so each bar keeps one
   * self-renewing animator until resumed turns false.
   */
  private fun animateBarRandom(group: ViewGroup) {
    val progressView = group.getChildAt(0) as RadiusProgressLineView
    val valueText = group.getChildAt(1) as TextView

    val percent = abs(Random().nextInt(100))
    val animator = ValueAnimator.ofInt(progressView.progress, percent).setDuration(200)
    animator.addUpdateListener(BarProgressListener(progressView, valueText))

    animator.addListener(object : Animator.AnimatorListener {
      override fun onAnimationEnd(animation: Animator) {
        // keep cycling random values while the plugin is resumed
        if (this@HudStatusPlugin.resumed) animateBarRandom(group)
      }

      override fun onAnimationCancel(animation: Animator) {
      }

      override fun onAnimationRepeat(animation: Animator) {
      }

      override fun onAnimationStart(animation: Animator) {
      }

    })
    animator.start()
  }

  private fun animateBars(firstEnterance: Boolean) {
    barGroup.run group@{
      for (i in 0 until this@group.childCount) {
        val group = this@group.getChildAt(i) as ViewGroup
        group.id = i
        if (firstEnterance) {
          showBarWithDelay(group, i)
        } else {
          group.alpha = 1F
          animateBarRandom(group)
        }

      }
    }
  }

  override fun createContentView(parent: ViewGroup): View {
    val v = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_hud, parent, false)

    equalizerView = v.findViewById(R.id.equalizer)
    decoratorView = v.findViewById(R.id.decorator)
    barGroup = v.findViewById(R.id.barGroup)

    batteryTv = v.findViewById(R.id.tv_battery)
    memoryTv = v.findViewById(R.id.tv_memory)
    storageTv = v.findViewById(R.id.tv_storage)

    batteryGroup = v.findViewById(R.id.group_battery)
    batteryProgressView = v.findViewById(R.id.progress_battery)

    memoryGroup = v.findViewById(R.id.group_memory)
    memoryProgressView = v.findViewById(R.id.progress_memory)

    storageProgressView = v.findViewById(R.id.progress_storage)

    v.findViewById<View>(R.id.group_memory).setOnClickListener {
      cleanMemory()
    }

    return v
  }

  override fun onResume() {
    super.onResume()
    if (paused) {
      paused = false
      animateBars(false)
    }
  }

  override fun setSelectedPosition(position: Int) {
    super.setSelectedPosition(position)
    // barGroup is looked up again from contentView before the bars are tinted. Each bar must hold
    // a RadiusProgressLineView at index 0 and a TextView at index 1, or the casts throw.
    barGroup = contentView.findViewById(R.id.barGroup)
    batteryTv.setTextColor(position)
    memoryTv.setTextColor(position)
    storageTv.setTextColor(position)
    batteryProgressView.setThemeColor(position)
    memoryProgressView.setThemeColor(position)
    storageProgressView.setThemeColor(position)
    for (i in 0 until barGroup.childCount) {
      val bar = barGroup.getChildAt(i) as ViewGroup
      (bar.getChildAt(0) as RadiusProgressLineView).run {
        setBarColor(position)
      }
      (bar.getChildAt(1) as TextView).run {
        setTextColor(position)
      }
    }

  }

  override fun onStart() {
    super.onStart()
    animateBars(true)
    // The storage reading is taken once per start and not updated afterwards. The text shows its
    // toString form, while the ring receives it converted with toInt.
    val percent = availableStoragePercent
    storageTv.text = percent.toString()
    storageProgressView.setPercent(percent.toInt())
  }

  override fun onBatteryLevel(level: Int) {
    batteryTv.text = level.toString()
    batteryProgressView.setPercent(level)
  }

  override fun isFreeUnlockAllowed(): Boolean {
    return true
  }

  override val title: String
    get() = ""

  /**
   * While running is true, the blink started by showCampaign is cleared and the text and ring
   * return to selectedPosition's color. The number and ring are updated in either case.
   */
  override fun onMemoryStatus(percent: Int, running: Boolean) {
    if (running) {
      memoryTv.clearAnimation()
      memoryTv.setTextColor(selectedPosition)
      memoryProgressView.setThemeColor(selectedPosition)
    }
    memoryTv.text = percent.toString()
    memoryProgressView.setPercent(percent)

  }

  override fun showCampaign() {
    memoryTv.setTextColor(Color.RED)
    memoryProgressView.setThemeColor(Color.RED)
    // Fades the memory text out over 500 ms with acceleration, then back in reverse, endlessly,
    // until onMemoryStatus calls clearAnimation.
    AlphaAnimation(1F, 0F)
      .apply {
        interpolator = AccelerateInterpolator()
        duration = 500
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
      }.also {
        memoryTv.startAnimation(it)
      }
  }
}
