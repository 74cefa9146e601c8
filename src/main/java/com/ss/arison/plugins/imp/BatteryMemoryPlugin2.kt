/*
 * Shows battery level and available memory as two ring gauges, each with a percentage label. The
 * views are looked up once in createContentView, so that method has to run before
 * setSelectedPosition, onStart or onBatteryLevel touches the lateinit fields. Memory is read once
 * per onStart, while battery is refreshed every time the base class reports a level through
 * onBatteryLevel.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.RingProgressView

class BatteryMemoryPlugin2(context: Context, console: Console, group: ViewGroup?) : AbsStatusPlugin(context, console, group) {

    override val title: String
        get() = ""

    private lateinit var batteryTv: TextView
    private lateinit var batteryView: RingProgressView
    private lateinit var memoryTv: TextView
    private lateinit var memoryView: RingProgressView


    override fun createContentView(parent: ViewGroup): View {
        LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_h2d1, parent, false).let {
            batteryTv = it.findViewById(R.id.batteryTv)
            batteryView = it.findViewById(R.id.batteryView)
            memoryTv = it.findViewById(R.id.memoryTv)
            memoryView = it.findViewById(R.id.memoryView)
            return it
        }
    }

    /**
     * The int is used as a color for the numbers, both rings and the two static labels; the labels
     * are looked up on every call rather than cached.
     */
    override fun setSelectedPosition(k1: Int) {
        super.setSelectedPosition(k1)
        batteryTv.setTextColor(k1)
        batteryView.setThemeColor(k1)
        memoryTv.setTextColor(k1)
        memoryView.setThemeColor(k1)
        contentView.findViewById<TextView>(R.id.batteryLabel).setTextColor(k1)
        contentView.findViewById<TextView>(R.id.memoryLabel).setTextColor(k1)
    }

    override fun onStart() {
        super.onStart()
        // Memory is sampled only here, so the gauge shows the value from the last start: for
        // example 42 becomes the text "42%" and ring progress 42.
        availableMemoryPercent.let { f ->
            memoryTv.text = "$f%"
            memoryView.setPercent(f)
        }
    }

    /**
     * The same integer drives the ring and its label, so the level is expected as a 0–100
     * percentage.
     */
    override fun onBatteryLevel(level: Int) {
        batteryView.setPercent(level)
        batteryTv.text = "$level%"
    }
}
