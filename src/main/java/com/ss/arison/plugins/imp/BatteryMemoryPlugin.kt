/*
 * Shows battery and memory percentages as text plus ring progress views, updated through the
 * AbsStatusPlugin callbacks onBatteryLevel and onMemoryStatus. All views are bound in
 * createContentView, so that must run before any callback, setSelectedPosition or onStart touches
 * the lateinit fields. showCampaign turns the memory readout red and makes its text blink. Tapping
 * that text calls cleanMemory, and a later onMemoryStatus with cleanUp true restores the theme
 * color and stops the blinking. setSelectedPosition uses its argument as a color for every view,
 * and onStart slides the progress lines in one after another.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressVerticalLineView
import com.ss.views.RingProgressView

class BatteryMemoryPlugin(context: Context, console: Console, parent: ViewGroup?) :
    AbsStatusPlugin(context, console, parent) {

    private lateinit var memoryTv: TextView
    private lateinit var memoryView: RingProgressView

    private lateinit var batteryTv: TextView
    private lateinit var batteryView: RingProgressView

    override fun showCampaign() {
        memoryTv.setTextColor(Color.RED)
        memoryView.setThemeColor(Color.RED)
        // Fades from 1 to 0 over 500 ms and reverses back, forever, so the text blinks on a
        // one-second cycle until clearAnimation is called.
        val alphaAnim = AlphaAnimation(1f, 0f)
        alphaAnim.interpolator = AccelerateInterpolator()
        alphaAnim.duration = 500
        alphaAnim.repeatMode = Animation.REVERSE
        alphaAnim.repeatCount = Animation.INFINITE
        memoryTv.startAnimation(alphaAnim)
    }

    override fun onMemoryStatus(percent: Int, cleanUp: Boolean) {
        if (cleanUp) {
            memoryTv.clearAnimation()
            // Restores themeColor over the red set by showCampaign; without cleanUp, only the
            // numbers change and any blinking continues.
            memoryTv.setTextColor(themeColor)
            memoryView.setThemeColor(themeColor)
        }
        // For example, percent 73 shows "73%" and fills the ring to 73.
        memoryTv.text = "$percent%"
        memoryView.setPercent(percent)
    }

    override val title: String get() {
        return ""
    }

    override fun isFreeUnlockAllowed(): Boolean {
        return true
    }

    override fun createContentView(parent: ViewGroup): View {
        val contentView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_linear1, parent, false)

        batteryTv = contentView.findViewById(R.id.battery_percent_tv)
        batteryView = contentView.findViewById(R.id.battery_progressview)

        memoryTv = contentView.findViewById(R.id.memory_percent_tv)
        memoryView = contentView.findViewById(R.id.memory_progressview)

        memoryTv.setOnClickListener { cleanMemory() }
        return contentView
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // The position value is passed straight through as a color int.
        memoryTv.setTextColor(position)
        memoryView.setThemeColor(position)

        batteryTv.setTextColor(position)
        batteryView.setThemeColor(position)

        val per = contentView.findViewById<ViewGroup>(R.id.progress_group)
        for (i in 0 until per.childCount) {
            // Every child of progress_group must be a ViewGroup holding a progress_view, or this
            // cast or the setColor call fails.
            val v = per.getChildAt(i) as ViewGroup
            val progressView = v.findViewById<ProgressVerticalLineView>(R.id.progress_view)
            progressView.setColor(position)
        }
    }

    override fun onStart() {
        super.onStart()

        val per = contentView.findViewById<ViewGroup>(R.id.progress_group)
        for (i in 0 until per.childCount) {
            val v = per.getChildAt(i) as ViewGroup
            val progressView = v.findViewById<ProgressVerticalLineView>(R.id.progress_view)
            // Passes i * 200 as the delay, so children start at 0, 200, 400 and so on, one after
            // another.
            progressView.slideIn(i * 200, true)
        }
    }

    override fun onBatteryLevel(level: Int) {
        batteryTv.text = "$level%"
        batteryView.setPercent(level)
    }

}
