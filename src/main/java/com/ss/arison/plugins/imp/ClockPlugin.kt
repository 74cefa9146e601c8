/*
 * Shows a digital clock split into hours and minutes, seconds, day and weekday, beside a graphic
 * that spins continuously. The base class supplies time and date strings through onTimeChanged and
 * onDateChanged, and those callbacks cut fixed character ranges out of them. createContentView
 * binds the text views and must run before any callback or color change.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClockPlugin(context: Context, console: Console, group: ViewGroup?) : AbsStatusPlugin(context, console, group) {
    override val title: String
        get() = ""
    private lateinit var weekTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var secondTv: TextView
    private lateinit var dayTv: TextView
    /**
     * English locale keeps weekday names such as "Mon" the same whatever the device language is.
     */
    private val weekFormat = SimpleDateFormat("EEE", Locale.ENGLISH)
    override fun createContentView(parent: ViewGroup): View {
        LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_h2d, parent, false).let {
            weekTv = it.findViewById(R.id.weekTv)
            timeTv = it.findViewById(R.id.timeTv)
            secondTv = it.findViewById(R.id.secondTv)
            dayTv = it.findViewById(R.id.dayTv)
            return it
        }
    }

    override fun setSelectedPosition(k1: Int) {
        super.setSelectedPosition(k1)
        weekTv.setTextColor(k1)
        timeTv.setTextColor(k1)
        secondTv.setTextColor(k1)
        dayTv.setTextColor(k1)
    }

    override fun onStart() {
        super.onStart()
        // Rotates about the view's own center (0.5, 0.5) by a full 360 degrees every 30000 ms at
        // constant speed, restarting forever, so the spin never pauses between turns.
        RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 30000
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }.let { rotateAnimation ->
            contentView.findViewById<View>(R.id.clock_spin).startAnimation(rotateAnimation)
        }
    }

    /**
     * Only the first two characters of the date string are shown as the day, while the weekday
     * comes from the current system date and not from the passed string.
     */
    override fun onDateChanged(time: String) {
        dayTv.text = time.subSequence(0, 2)
        weekTv.text = weekFormat.format(Date())
    }

    /**
     * The fixed ranges assume a string of at least eight characters: "12:34:56" gives "12:34" and
     * "56", and a shorter string throws.
     */
    override fun onTimeChanged(time: String) {
        timeTv.text = time.substring(0..4)
        secondTv.text = time.substring(6..7)
    }
}
