/*
 * A widget that shows the battery level as a ring and a percentage label and ignores every other
 * status callback. The view is inflated once and cached, so later getView calls return it
 * unchanged and ignore their parent.
 */
package com.ss.arison.westworld

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.R
import com.ss.views.RingProgressView

class BatteryWidget : AbsArisWidget() {

    /**
     * Null until the first getView, which is also when batteryRing and batteryText are assigned.
     */
    private var rootView: View? = null

    private lateinit var batteryRing: RingProgressView
    private lateinit var batteryText: TextView

    override fun getView(parent: ViewGroup?, pri: PRI?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_h2d, parent, false)
            batteryText = rootView!!.findViewById(R.id.batteryTv)
            batteryRing = rootView!!.findViewById(R.id.batteryView)
        }
        return rootView!!
    }

    /**
     * No animation is played; the callback runs at once whatever useAnimation says.
     */
    override fun enter(then: () -> Unit, useAnimation: Boolean) {
        then()
    }

    override fun setTextColor(color: Int) {
        // Uses rootView!!, so calling this before getView throws.
        rootView!!.findViewById<TextView>(R.id.batteryLabel).setTextColor(color)
        batteryText.setTextColor(color)
        batteryRing.setThemeColor(color)
    }

    override fun onBatteryPercentChanged(percent: Int) {
        // A percent of 57 sets the ring to 57 and the label to 57%.
        batteryRing.setPercent(percent)
        batteryText.text = "$percent%"
    }

    override fun onBatteryStatusChanged(status: String?) {
    }

    override fun onBluetoothSignalChanged(signal: Int) {
    }

    override fun onBluetoothStatusChanged(status: Int) {
    }

    override fun onWiFiSignalChanged(signal: Int) {
    }

    override fun refreshDate() {
    }

    override fun refreshMemory(percent: Int) {

    }

    override fun refreshTime() {
    }

    override fun onWiFiStatusChanged(status: Int) {
    }
}
