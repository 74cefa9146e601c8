/*
 * A widget showing a 24-hour clock along with network state and IP rows, styled like the network
 * widget but without a chart. The view is inflated once. refreshTime writes the current time, and
 * onWiFiStatusChanged writes the state and IP. timeView and rootView are nullable, so calls made
 * before getView do nothing instead of throwing.
 */
package com.ss.arison.westworld

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeWidget : AbsArisWidget() {

    private var rootView: View? = null
    /**
     * The locale is fixed to English so the text does not follow the device locale; 2:05:09 pm
     * prints as 14:05:09.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private var timeView: TextView? = null

    override fun getView(parent: ViewGroup?, comp: String?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_edex, parent, false)
            timeView = rootView!!.findViewById(R.id.timeTv)
        }
        // Refreshed on each getView call.
        rootView?.findViewById<TextView>(R.id.ipValTv)?.text = NetworkInfo.getIpAddress(true)

        return rootView!!
    }

    override fun enter(then: () -> Unit, useAnimation: Boolean) {
        // The inherited start runs before the callback, and no animation is played.
        start()
        then()
    }

    override fun onBatteryPercentChanged(percent: Int) {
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
        timeView?.text = timeFormat.format(Date())
    }

    override fun setTextColor(color: Int) {
        // Alpha 153 gives 60% opacity. The time and most values use the full colour, while the
        // labels and the network value use the faded one.
        val sec = ColorUtils.setAlphaComponent(color, 153)
        timeView?.setTextColor(color)
        rootView?.findViewById<View>(R.id.line1)?.setBackgroundColor(sec)
        rootView?.findViewById<View>(R.id.line2)?.setBackgroundColor(sec)

        rootView?.findViewById<TextView>(R.id.networkLbTv)?.setTextColor(color)
        rootView?.findViewById<TextView>(R.id.networkValTv)?.setTextColor(sec)

        rootView?.findViewById<TextView>(R.id.stateLbTv)?.setTextColor(sec)
        rootView?.findViewById<TextView>(R.id.stateValTv)?.setTextColor(color)

        rootView?.findViewById<TextView>(R.id.ipLbTv)?.setTextColor(sec)
        rootView?.findViewById<TextView>(R.id.ipValTv)?.setTextColor(color)

        rootView?.findViewById<TextView>(R.id.pingLbTv)?.setTextColor(sec)
        rootView?.findViewById<TextView>(R.id.pingValTv)?.setTextColor(color)
    }

    override fun onWiFiStatusChanged(status: Int) {
        // OFF maps to OFFLINE, ON to ONLINE and anything else to NA.
        rootView?.findViewById<TextView>(R.id.stateValTv)?.text = if (status == AbsArisWidget.OFF) "OFFLINE"
        else if (status == AbsArisWidget.ON) "ONLINE" else "NA"
        rootView?.findViewById<TextView>(R.id.ipValTv)?.text = NetworkInfo.getIpAddress(true)
    }
}
