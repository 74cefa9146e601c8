/*
 * Status widget with battery, memory and storage readouts and a line chart driven by
 * StatusPresenter. The view is inflated lazily on the first getView and cached, so every later
 * call returns the same instance. The view fields stay null until then, and the safe calls
 * silently drop any updates that arrive earlier. Only battery percent and memory callbacks change
 * the display; the other status callbacks do nothing. Pause, resume and destroy are forwarded to
 * the presenter after the base class handles them.
 */
package com.ss.arison.westworld

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.R
import com.ss.arison.presenter.StatusPresenter
import com.ss.views.ProgressLineView

import lecho.lib.hellocharts.view.LineChartView

class WestworldWidget : AbsArisWidget() {
    
    private var inflatedView: View? = null
    private var batteryProgressView: ProgressLineView? = null
    private var batteryText: TextView? = null
    private var memoryText: TextView? = null
    private var storageText: TextView? = null
    private var chartController: StatusPresenter? = null
    
    override fun onBluetoothStatusChanged(status: Int) {
    }
    
    override fun onWiFiSignalChanged(signal: Int) {
    }
    
    override fun onBatteryStatusChanged(status: String?) {
    }
    
    override fun onWiFiStatusChanged(status: Int) {
    }
    
    override fun setTextColor(color: Int) {
    }
    
    override fun onBluetoothSignalChanged(signal: Int) {
    }
    
    override fun refreshDate() {
    }
    
    /**
     * The continuation runs at once, whatever immediate says.
     */
    override fun enter(then: () -> Unit, immediate: Boolean) {
        then()
    }
    
    override fun refreshTime() {
    }
    
    override fun getView(parent: ViewGroup?, pri: PRI?): View {
        // Inflation happens only on the first call; the parent and pri of later calls are ignored.
        if (inflatedView == null) {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_widget_westworld, parent, false)
            inflatedView!!.findViewById<TextView>(R.id.textView_title).text = Html.fromHtml("<font color='#FF9800'>DOLORES</font> [HOST] <font color='#1cdcff'>ONLINE</font>")
            batteryProgressView = inflatedView!!.findViewById(R.id.battery_progressView)
            batteryText = inflatedView!!.findViewById(R.id.textView_battery)
            memoryText = inflatedView!!.findViewById(R.id.textView_memory)
            storageText = inflatedView!!.findViewById(R.id.textView_storage)
            // Storage is written once at inflation and never refreshed afterwards.
            storageText!!.text = getAvailableExternalMemory().toString()
            
            // The line colour is set before setup so the chart is configured with it.
            chartController = StatusPresenter(context, inflatedView!!.findViewById<LineChartView>(R.id.lineChartView)).also {
                it.lineColor = context.resources.getColor(R.color.blue)
                it.setup()
            }
            
            start()
        }
        return inflatedView!!
    }
    
    override fun onBatteryPercentChanged(percent: Int) {
        // A percent of 42 shows as "42" with no percent sign, and the bar animates to 42.
        batteryText?.text = "$percent"
        batteryProgressView?.animateTo(percent)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The presenter is null if getView never ran, so this step is then skipped.
        chartController?.destroy()
    }
    
    override fun onPause() {
        super.onPause()
        chartController?.pause()
    }
    
    override fun onResume() {
        super.onResume()
        chartController?.resume()
    }
    
    override fun refreshMemory(memory: Int) {
        memoryText?.text = "$memory"
    }
}
