/*
 * Shows a small status panel with time, battery level and available memory in text views bound in
 * createContentView. Memory is filled in once, when the view is built, and is not refreshed by
 * this class, while battery and time are rewritten each time their override callbacks run.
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

class SethStatusPlugin(context: Context, console: Console, father: ViewGroup?) :
    AbsStatusPlugin(context, console, father) {

    lateinit var memoryTv: TextView
    lateinit var batteryTv: TextView
    lateinit var timeTv: TextView

    override val title: String
        get() = ""

    override fun createContentView(father: ViewGroup): View {
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_seth, father, false)
        timeTv = root.findViewById(R.id.timeTv)
        batteryTv = root.findViewById(R.id.batteryTv)
        memoryTv = root.findViewById(R.id.memoryTv)
        memoryTv.text = "${getAvailableMemoryPercent()}%"
        return root
    }

    override fun onBatteryLevel(level: Int) {
        // A level of 57 shows as "57%".
        batteryTv.text = "$level%"
    }

    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }

}
