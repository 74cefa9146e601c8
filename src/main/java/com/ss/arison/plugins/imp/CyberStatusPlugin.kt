/*
 * Builds a status panel from an inflated layout and fills it with time, battery, memory and
 * storage readings, using the AbsStatusPlugin base. createContentView caches the text views and
 * writes memory and storage once. After that, time and battery change whenever the base calls
 * onTimeChanged and onBatteryLevel. onStart staggers the intro of three rings and starts the
 * status line.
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
import com.ss.views.TerminalLineView

class CyberStatusPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    /**
     * An empty string, so this panel supplies no title text.
     */
    override val title: String get() {
        return ""
    }

    /**
     * Assigned only in createContentView; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeTv: TextView
    lateinit var batteryTv: TextView
    lateinit var storageTv: TextView
    lateinit var memoryTv: TextView

    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_plugin_cyber, parent, false)

        timeTv = view.findViewById(R.id.text_time)
        batteryTv = view.findViewById(R.id.text_battery)
        memoryTv = view.findViewById(R.id.text_memory)
        storageTv = view.findViewById(R.id.text_storage)
        
        // Written once as bare numbers with no percent sign; nothing in this class refreshes them
        // afterwards.
        memoryTv.setText(getAvailableMemoryPercent().toString())
        storageTv.setText(getAvailableStoragePercent().toString())
        
        return view
    }

    override fun onStart() {
        super.onStart()
        // Delays of 0, 200 and 400 make the three rings start one after another, 200 apart.
        contentView.findViewById<RingProgressView>(R.id.ring1)
                .playIntro(0)

        contentView.findViewById<RingProgressView>(R.id.ring2)
                .playIntro(200)

        contentView.findViewById<RingProgressView>(R.id.ring3)
                .playIntro(400)

        contentView.findViewById<TerminalLineView>(R.id.status_line)
                .start()
    }

    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }

    override fun onBatteryLevel(level: Int) {
        // Shows the plain number, for example 87 for level 87, with no percent sign.
        batteryTv.text = level.toString()
    }

}
