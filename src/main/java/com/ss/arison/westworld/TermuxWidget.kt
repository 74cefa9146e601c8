/*
 * Shows a terminal-style widget: a typed-out banner above lines for time, date and status. Status
 * callbacks only cache battery, memory and battery-status values, and refreshTime writes them to
 * the screen together with storage. getView assigns the lateinit views and must run before enter
 * or any refresh. enter either types the banner and then fades in the three lines one after
 * another, or shows everything at once, and then calls start().
 */
package com.ss.arison.westworld

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.R
import com.ss.arison.views.AutoTypeTextView
import com.ss.berris.impl.AppInfoHelper
import anim.SimpleAnimatorListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TermuxWidget : AbsArisWidget() {

    /**
     * Assigned in getView; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var headTv: AutoTypeTextView
    lateinit var timeTv: TextView
    lateinit var dateTv: TextView
    lateinit var infoTv: TextView

    private var batteryPercent = 0
    private var memoryPercent = 0

    /**
     * Gives a 24-hour time with seconds, such as 14:05:09, in the device locale.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("EEE MMM dd zzz yyyy", Locale.getDefault())

    /**
     * Built once when the widget is constructed; the typed path and the instant path show the same
     * text.
     */
    private val banner = "GNU/LINUX 4.15.0-26_generic x86-64\n" +
            "Aris v. ${AppInfoHelper.getVersionName()}.8920_nightly aris abui 2020\n" +
            ">_ Command-line user interface installed on device XNJI910323NP\n" +
            ">_ Initiating completed. "

    /**
     * Stays empty until the first status callback; a null status is stored as "nil".
     */
    private var batteryStatus = ""

    /**
     * After typing ends, the date fades in at 0 ms, the time at 200 ms and the info line at 400
     * ms, each over 240 ms, and then runs when the info fade ends. start() is called immediately
     * and does not wait for the typing.
     */
    override fun enter(then: () -> Unit, animate: Boolean) {
        if (animate) {
            headTv.autoType(banner, object : OnMessageDisplayedCallback {
                override fun onMessageDisplayed() {
                    dateTv.animate().alpha(1f).setDuration(240).start()
                    timeTv.animate().alpha(1f).setDuration(240).setStartDelay(200L).start()
                    infoTv.animate().alpha(1f).setDuration(240).setStartDelay(400L).setListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            then()
                        }
                    }).start()
                }
            })
        } else {
            headTv.setText(banner)
            dateTv.alpha = 1f
            timeTv.alpha = 1f
            infoTv.alpha = 1f
            then()
        }
        start()
    }

    override fun getView(parent: ViewGroup?, pri: PRI?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_termux_widget, parent, false)

        headTv = v.findViewById(R.id.headTv)
        timeTv = v.findViewById(R.id.timeTv)
        dateTv = v.findViewById(R.id.dateTv)
        infoTv = v.findViewById(R.id.infoTv)

        // Requires the console to be an AdvanceConsole, or the cast throws; all four lines share
        // its typeface.
        val typeface = (console as AdvanceConsole).typeface

        headTv.typeface = typeface
        timeTv.typeface = typeface
        dateTv.typeface = typeface
        infoTv.typeface = typeface

        start()
        return v
    }

    override fun onWiFiSignalChanged(signal: Int) {

    }

    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onBluetoothSignalChanged(signal: Int) {

    }

    /**
     * Only cached; it appears on screen at the next refreshTime.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryPercent = percent
    }

    override fun onBatteryStatusChanged(status: String?) {
        batteryStatus = status ?: "nil"
    }

    override fun onWiFiStatusChanged(status: Int) {
    }

    override fun refreshDate() {
        dateTv.text = dateFormat.format(Date())
    }

    override fun refreshMemory(percent: Int) {
        memoryPercent = percent
    }

    /**
     * Rebuilds the info line at each time tick, so battery 80%, status "nil" and memory 45% read
     * "[Battery 80% nil] [Memory 45%] [Storage …%]".
     */
    override fun refreshTime() {
        timeTv.text = timeFormat.format(Date())
        infoTv.text = "[Battery $batteryPercent% $batteryStatus] [Memory $memoryPercent%] " +
                "[Storage ${getAvailableExternalMemory()}%]"
    }

    override fun setTextColor(color: Int) {
        headTv.setTextColor(color)
        timeTv.setTextColor(color)
        dateTv.setTextColor(color)
        // Alpha 188 of 255 (about 74% opacity) dims the info line relative to the others.
        infoTv.setTextColor(ColorUtils.setAlphaComponent(color, 188))
    }

}
