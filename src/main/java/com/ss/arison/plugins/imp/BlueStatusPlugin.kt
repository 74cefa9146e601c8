/*
 * Builds a status panel from an inflated layout and fills its battery, charging, time and date
 * views from the override callbacks it receives. The view fields are bound once in
 * createContentView, so every other method relies on that having run first, or the lateinit fields
 * throw. The arc image spins while the plugin is shown: the spin begins from the terminal view's
 * show callback on start, is cleared on pause and restarts on resume. A selected integer is
 * applied as one color to every text, background and icon.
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
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.TerminalConsoleView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BlueStatusPlugin(context: Context, console: Console, father: ViewGroup?) :
    AbsStatusPlugin(context, console, father) {

    lateinit var arcView: View
    lateinit var weekdayTv: TextView
    lateinit var monthTv: TextView
    lateinit var dayTv: TextView
    lateinit var batteryView: BatteryView
    lateinit var batteryTv: TextView
    lateinit var batteryStatusTv: TextView
    lateinit var timeTv: TextView
    /**
     * Locale.ENGLISH keeps the abbreviated month and weekday names in English whatever the device
     * language, e.g. "Jan" and "Mon".
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)
    private val weekdayFormat = SimpleDateFormat("EEE", Locale.ENGLISH)

    override val title: String
        get() = ""

    override fun createContentView(father: ViewGroup): View {
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_blue, father, false)
        batteryView = root.findViewById(R.id.batteryView)
        batteryTv = root.findViewById(R.id.grid_percent)
        batteryStatusTv = root.findViewById(R.id.grid_status)
        weekdayTv = root.findViewById(R.id.date_weekday)
        monthTv = root.findViewById(R.id.date_month)
        dayTv = root.findViewById(R.id.date_day)
        arcView = root.findViewById(R.id.date_arc)
        timeTv = root.findViewById(R.id.timeTv)
        return root
    }

    /**
     * Spins the view about its own centre (pivot 0.5, 0.5 relative to itself) one full turn every
     * 8000 ms; the linear interpolator keeps the speed at 45 degrees per second, and RESTART loops
     * without a visible jump because 360 degrees looks the same as 0.
     */
    private fun rotateArc(view: View) {
        val rotateAnimation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 8000L
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        view.startAnimation(rotateAnimation)
    }

    override fun onPause() {
        super.onPause()
        arcView.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        rotateArc(arcView)
    }

    /**
     * The position value is used directly as a color int: MULTIPLY tints the two backgrounds while
     * keeping their shading, and the other views take it as plain text or icon color.
     */
    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        contentView.findViewById<TerminalConsoleView>(R.id.timeTerminalView).setColor(position)
        contentView.findViewById<View>(R.id.date_background)
            .background.setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<View>(R.id.grid_background)
            .background.setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.date_arc).setColorFilter(position)
        contentView.findViewById<TextView>(R.id.power).setTextColor(position)
        batteryView.setColor(position)
        batteryTv.setTextColor(position)
        batteryStatusTv.setTextColor(position)
        timeTv.setTextColor(position)
        monthTv.setTextColor(position)
        dayTv.setTextColor(position)
        weekdayTv.setTextColor(position)
    }

    override fun onStart() {
        super.onStart()
        // The arc only starts spinning once show invokes this callback, not as soon as onStart
        // runs.
        contentView.findViewById<TerminalConsoleView>(R.id.timeTerminalView).show(true) {
            rotateArc(arcView)
        }
    }

    override fun onBatteryLevel(level: Int) {
        batteryTv.text = "$level%"
        batteryView.setPercent(level)
    }

    override fun onChargingState(status: String) {
        batteryStatusTv.text = status
    }

    /**
     * The day comes from the first two characters of date, so date needs at least two characters
     * or substring throws; month and weekday are formatted from the current clock, not parsed from
     * date.
     */
    override fun onDateChanged(date: String) {
        val now = Date()
        dayTv.text = date.substring(0, 2)
        monthTv.text = monthFormat.format(now)
        weekdayTv.text = weekdayFormat.format(now)
    }

    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }

}
