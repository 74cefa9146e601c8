/*
 * Shows battery, memory and storage as three progress bars. Memory and storage are read at each
 * start, and battery is updated by the base-class callback.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView

class ProgressStatusPlugin(context: Context, console: Console, group: ViewGroup?) : AbsStatusPlugin(context, console, group) {

    override val title: String
        get() = ""

    private lateinit var batteryPv: ProgressLineView
    private lateinit var memoryPv: ProgressLineView
    private lateinit var storagePv: ProgressLineView
    override fun createContentView(parent: ViewGroup): View {
        LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_h2d0, parent, false).let {
            // Each row contains a view with the same progressLineView id, so the search is scoped
            // to its row container to pick the right bar.
            batteryPv = it.findViewById<View>(R.id.batteryView).findViewById(R.id.progressLineView)
            memoryPv = it.findViewById<View>(R.id.memoryView).findViewById(R.id.progressLineView)
            storagePv = it.findViewById<View>(R.id.storageView).findViewById(R.id.progressLineView)
            return it
        }
    }

    /**
     * Unlike the other status plugins, the bars are not recolored here, and only the base class
     * handles the color.
     */
    override fun setSelectedPosition(k1: Int) {
        super.setSelectedPosition(k1)
    }

    override fun onStart() {
        super.onStart()
        memoryPv.setProgress(availableMemoryPercent)
        storagePv.setProgress(availableStoragePercent)
    }

    /**
     * Battery is filled only when a level arrives, so the bar stays at its initial value until the
     * first report.
     */
    override fun onBatteryLevel(level: Int) {
        batteryPv.setProgress(level)
    }

}
