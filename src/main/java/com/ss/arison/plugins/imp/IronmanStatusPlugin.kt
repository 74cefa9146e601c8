/*
 * Drives a status panel fed by AbsStatusPlugin callbacks: battery level, charging state and date
 * text arrive through the overridden handlers and are written into views cached in
 * createContentView. Those lateinit fields must be set before any callback or lifecycle method
 * runs, since each one uses them directly. onStart begins a typing effect and two endless
 * rotations, onPause and onResume pause and resume the typing, and setSelectedPosition tints every
 * element with the given color.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.AbsStatusPlugin
import indi.shinado.piping.config.InputString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IronmanStatusPlugin(context: Context, console: Console, group: ViewGroup?) : AbsStatusPlugin(context, console, group) {

    lateinit var codingTv: CodingView
    lateinit var batteryView: BatteryView
    lateinit var batteryTv: TextView
    lateinit var batteryStatusTv: TextView
    lateinit var monthTv: TextView
    lateinit var dayTv: TextView
    /**
     * English month abbreviation such as "Jan", whatever the device locale.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)

    override val title: String
        get() = ""

    override fun createContentView(parent: ViewGroup): View {
        val contentView = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_ironman, parent, false)
        codingTv = contentView.findViewById(R.id.codingTv)
        batteryView = contentView.findViewById(R.id.batteryView)
        batteryTv = contentView.findViewById(R.id.grid_percent)
        batteryStatusTv = contentView.findViewById(R.id.grid_status)
        monthTv = contentView.findViewById(R.id.date_month)
        dayTv = contentView.findViewById(R.id.date_day)
        return contentView
    }

    override fun onPause() {
        super.onPause()
        codingTv.pause()
    }

    override fun onResume() {
        super.onResume()
        codingTv.resume()
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)

        var view: View = contentView.findViewById(R.id.date_background)
        // Tints the view's background drawable in place rather than replacing it, multiplying its
        // pixels by the color.
        view.background.setColorFilter(position, PorterDuff.Mode.MULTIPLY)

        view = contentView.findViewById(R.id.grid_background)
        view.background.setColorFilter(position, PorterDuff.Mode.MULTIPLY)

        // The single-argument setColorFilter uses SRC_ATOP, so the arc is filled flat with the
        // color wherever it is opaque, unlike the multiplied backgrounds.
        contentView.findViewById<ImageView>(R.id.date_arc).setColorFilter(position)

        contentView.findViewById<View>(R.id.grid_line).setBackgroundColor(position)

        batteryView.setColor(position)
        batteryTv.setTextColor(position)
        batteryStatusTv.setTextColor(position)
        monthTv.setTextColor(position)
        dayTv.setTextColor(position)
    }

    override fun onStart() {
        super.onStart()

        // Types only the first 400 characters of the log text; substring needs LOG to be at least
        // that long.
        val code = InputString.LOG.substring(0, 400)
        codingTv.startCoding(code, 4)

        startRotation(batteryView)
        startRotation(contentView.findViewById(R.id.date_arc))
    }

    override fun onBatteryLevel(percentage: Int) {
        // A level of 75 shows "75%" and sets the battery drawing to the same percentage.
        batteryTv.text = "${percentage}%"
        batteryView.setPercent(percentage)
    }

    override fun onChargingState(s: String) {
        batteryStatusTv.text = s
    }

    /**
     * The day is the first two characters of time, so a time of "07 ..." shows "07"; the month
     * ignores time and comes from the current clock.
     */
    override fun onDateChanged(time: String) {
        val now = Date()
        dayTv.text = time.substring(0, 2)
        monthTv.text = monthFormat.format(now)
    }

    private fun startRotation(view: View) {
        // The same 8000 ms clockwise spin about the view's center is used for both the battery
        // view and the date arc, repeating without end.
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 8000
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        view.startAnimation(animation)
    }
}
