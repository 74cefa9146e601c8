/*
 * A status widget that shows the battery percentage, the charging state, and the day and month,
 * alongside a typing code animation and an endlessly spinning arc. createContentView inflates the
 * layout and caches the views in the lateinit fields. The AbsStatusPlugin callbacks
 * (onBatteryLevel, onChargingState, onDateChanged) and the lifecycle overrides then write to those
 * fields. Because the fields are assigned only in createContentView, any override that runs before
 * it would throw UninitializedPropertyAccessException.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class BatteryDatePlugin(context: Context, console: Console, parent: ViewGroup?) :
    AbsStatusPlugin(context, console, parent) {

    lateinit var codingTv: CodingView
    lateinit var batteryTv: TextView
    lateinit var batteryStatusTv: TextView
    lateinit var monthTv: TextView
    lateinit var dayTv: TextView
    /**
     * The "MMM" pattern with Locale.ENGLISH gives a three-letter English month such as "Mar",
     * whatever the device language.
     */
    private val monthFormat =  SimpleDateFormat("MMM", Locale.ENGLISH)

    private fun spin(view: View) {
        // One full turn takes 8000 ms, which is 45 degrees per second. The 0.5 relative pivots
        // place the centre of rotation at the middle of the view.
        val duration = 8000L
        RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            setDuration(duration)
            // The linear interpolator keeps the speed constant, so each restart from 0 to 360
            // degrees joins the previous turn without a visible pause.
            interpolator = LinearInterpolator()
            repeatCount = RotateAnimation.INFINITE
            repeatMode = RotateAnimation.RESTART
            view.startAnimation(this)
        }
    }

    override fun createContentView(parent: ViewGroup): View {
        // With attachToRoot false, parent only supplies layout params, and the caller is left to
        // add the returned root.
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_batman, parent, false)
        codingTv = root.findViewById(R.id.codingTv)
        batteryTv = root.findViewById(R.id.grid_percent)
        batteryStatusTv = root.findViewById(R.id.grid_status)
        monthTv = root.findViewById(R.id.date_month)
        dayTv = root.findViewById(R.id.date_day)
        return root
    }


    override fun onPause() {
        super.onPause()
        codingTv.pause()
    }

    override fun onResume() {
        super.onResume()
        codingTv.resume()
    }

    override fun setSelectedPosition(k: Int) {
        super.setSelectedPosition(k)
        // k is used as an ARGB colour. MULTIPLY tints the background drawable by that colour
        // rather than replacing it.
        contentView.findViewById<View>(R.id.date_background).background.setColorFilter(k, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.date_arc).setColorFilter(k)
        contentView.findViewById<View>(R.id.grid_line).setBackgroundColor(k)
        contentView.findViewById<View>(R.id.it_line).setBackgroundColor(k)
        contentView.findViewById<TextView>(R.id.it_percent).setTextColor(k)
        contentView.findViewById<TextView>(R.id.it_status).setTextColor(k)
        batteryTv.setTextColor(k)
        batteryStatusTv.setTextColor(k)
        monthTv.setTextColor(k)
        dayTv.setTextColor(k)
    }

    override fun onStart() {
        super.onStart()
        // InputString.LOG must be at least 400 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        codingTv.startCoding(InputString.LOG.substring(0, 400), 4)
        spin(contentView.findViewById(R.id.date_arc))
    }

    override fun onBatteryLevel(level: Int) {
        batteryTv.text = "$level%"
    }

    override fun onChargingState(status: String) {
        batteryStatusTv.text = status
    }

    override fun onDateChanged(time: String) {
        val date = Date()
        // The day is the first two characters of time, for example "07" from "07 ...", and time
        // must have at least two characters. The month, however, comes from the current clock and
        // not from time.
        dayTv.text = time.substring(0, 2)
        monthTv.setText(monthFormat.format(date))
    }

    override val title: String get() {
        return ""
    }

}
