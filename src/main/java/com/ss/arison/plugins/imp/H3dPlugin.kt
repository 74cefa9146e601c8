/*
 * Fills a status plugin layout with two rings and three labels, then keeps them in step with the
 * battery, memory and time callbacks from AbsStatusPlugin. createContentView must run before any
 * callback or setSelectedPosition, because those calls write to the lateinit views it looks up. A
 * theme change passes the same value to every ring and every label.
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

/**
 * Plugin 18: battery and memory rings with the time, from the status feeds.
 */
class H3dPlugin(context: Context, console: Console, parent: ViewGroup?) :
    AbsStatusPlugin(context, console, parent) {

    private lateinit var batteryProgressView: RingProgressView
    private lateinit var memoryProgressView: RingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var memoryTv: TextView
    private lateinit var timeTv: TextView

    override val title: String
        get() = ""

    override fun createContentView(parent: ViewGroup): View {
        val v = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_h3d, parent, false)
        batteryProgressView = v.findViewById(R.id.batteryProgressView)
        memoryProgressView = v.findViewById(R.id.memoryProgressView)
        batteryTv = v.findViewById(R.id.batteryTv)
        memoryTv = v.findViewById(R.id.memoryTv)
        timeTv = v.findViewById(R.id.timeTv)
        return v
    }

    override fun onBatteryLevel(batteryPct: Int) {
        // The percent text and the ring get the same number, so the two cannot disagree.
        batteryTv.text = "$batteryPct%"
        batteryProgressView.setPercent(batteryPct)
    }

    /**
     * afterClean is not read here, so a reading taken after a clean is shown like any other.
     */
    override fun onMemoryStatus(memory: Int, afterClean: Boolean) {
        memoryTv.text = "$memory%"
        memoryProgressView.setPercent(memory)
    }

    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }

    /**
     * After the base class has handled it, the position value goes straight into setTextColor and
     * setThemeColor, so here it is used as a colour int.
     */
    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        batteryProgressView.setThemeColor(position)
        memoryProgressView.setThemeColor(position)
        batteryTv.setTextColor(position)
        memoryTv.setTextColor(position)
        timeTv.setTextColor(position)
    }
}
