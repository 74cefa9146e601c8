/*
 * Presents a dashboard of time, battery, storage and RAM rings plus a line chart, built on
 * OverlayStatusPlugin. createContentView inflates the layout, caches the widgets and creates a
 * StatusPresenter bound to the chart. onStart, onPause, onResume and release then drive the
 * presenter's start, pause, resume and destroy. Time, battery and memory values arrive through
 * base-class callbacks, while storage is read once in onStart. setSelectedPosition applies one
 * colour to every widget and the presenter, and a successful cleanMemory asks the presenter to
 * refresh.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.presenter.StatusPresenter
import com.ss.views.RingProgressView
import lecho.lib.hellocharts.view.LineChartView

class TechStatusPlugin(context: Context, console: Console, group: ViewGroup?) :
    OverlayStatusPlugin(context, console, group) {

    /**
     * Only created in createContentView, so release, onPause, onResume, onStart,
     * setSelectedPosition and cleanMemory throw UninitializedPropertyAccessException if they run
     * before it.
     */
    private lateinit var presenter: StatusPresenter

    private lateinit var timeTv: TextView
    private lateinit var batteryProgressView: RingProgressView
    private lateinit var batteryPercentTv: TextView
    private lateinit var batteryTv: TextView
    private lateinit var storageProgressView: RingProgressView
    private lateinit var storagePercentTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var ramProgressView: RingProgressView
    private lateinit var ramPercentTv: TextView
    private lateinit var ramTv: TextView
    private lateinit var memoryUsageTv: TextView

    override val title: String get() {
        return ""
    }

    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_plugin_tech, parent, false)

        timeTv = view.findViewById(R.id.tv_time)
        batteryProgressView = view.findViewById(R.id.progress_battery_percent)
        batteryPercentTv = view.findViewById(R.id.tv_battery_percent)
        batteryTv = view.findViewById(R.id.tv_battery)
        storageProgressView = view.findViewById(R.id.progress_storage_percent)
        storagePercentTv = view.findViewById(R.id.tv_storage_percent)
        storageTv = view.findViewById(R.id.tv_storage)
        ramProgressView = view.findViewById(R.id.progress_ram_percent)
        ramPercentTv = view.findViewById(R.id.tv_ram_percent)
        ramTv = view.findViewById(R.id.tv_ram)
        memoryUsageTv = view.findViewById(R.id.tv_memory_usage)


        val chart = view.findViewById<LineChartView>(R.id.lineChartView)

        // The presenter is built from the chart found in this same layout, so the chart must be
        // looked up first.
        presenter = StatusPresenter(hostContext, chart)

        return view
    }

    override fun release() {
        super.release()
        presenter.destroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    /**
     * k is applied directly as a colour with its alpha unchanged, unlike the other plugins, which
     * rewrite the alpha first.
     */
    override fun setSelectedPosition(k: Int) {
        super.setSelectedPosition(k)

        timeTv.setTextColor(k)
        batteryProgressView.setThemeColor(k)
        batteryPercentTv.setTextColor(k)
        batteryTv.setTextColor(k)
        storageProgressView.setThemeColor(k)
        storagePercentTv.setTextColor(k)
        storageTv.setTextColor(k)
        ramProgressView.setThemeColor(k)
        ramPercentTv.setTextColor(k)
        ramTv.setTextColor(k)
        memoryUsageTv.setTextColor(k)

        // Also handed to the presenter, which owns the chart.
        presenter.themeColor = k
    }

    override fun onStart() {
        super.onStart()
        // Storage is sampled only at start; for example, 63 shows "63%" and sets the storage ring
        // to 63.
        val storagePercent = getAvailableStoragePercent()
        storagePercentTv.text = "$storagePercent%"
        storageProgressView.setPercent(storagePercent.toFloat())
        presenter.start()
    }

    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }

    override fun onBatteryLevel(level: Int) {
        batteryPercentTv.text = "$level%"
        batteryProgressView.setPercent(level.toFloat())
    }

    override fun onMemoryStatus(
        percentAvailable: Int,
        isLowMemory: Boolean
    ) {
        // The base handling runs first. The label and ring then show the percentage available, for
        // example 40 gives "40%", and isLowMemory is only passed on to the base.
        super.onMemoryStatus(percentAvailable, isLowMemory)
        ramPercentTv.text = "$percentAvailable%"
        ramProgressView.setPercent(percentAvailable.toFloat())
    }

    override fun cleanMemory(success: Boolean) {
        super.cleanMemory(success)
        // On failure nothing is refreshed. On success the presenter refreshes, and its completion
        // is ignored through NoOpListener.
        if (success) {
            presenter.refresh(NoOpListener)
        }
    }

}

/**
 * A callback with an empty onComplete, used for refresh calls whose completion needs no action.
 */
private object NoOpListener : StatusPresenter.Callback {
    override fun onComplete() {
    }
}
