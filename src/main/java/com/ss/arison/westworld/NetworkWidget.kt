/*
 * A widget showing network state, the IP address and a line chart fed by a StatusPresenter. The
 * first getView inflates the layout, builds the presenter around the chart and starts it. Pause,
 * resume and destroy are then forwarded to the presenter after the parent's own handling.
 * setTextColor and these lifecycle methods read the late-initialised presenter, so they must come
 * after getView or they throw.
 */
package com.ss.arison.westworld

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.R
import com.ss.arison.presenter.StatusPresenter
import lecho.lib.hellocharts.view.LineChartView

class NetworkWidget : AbsArisWidget() {

    private var contentView: View? = null
    private lateinit var chartView: LineChartView
    private lateinit var presenter: StatusPresenter

    override fun getView(parent: ViewGroup?, comp: String?): View {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_widget_camo, parent, false)
            chartView = contentView!!.findViewById(R.id.lineChartView)
            presenter = StatusPresenter(context, chartView)
            presenter.start()
        }
        // The IP text is refreshed on every getView, not only the first.
        contentView?.let { it.findViewById<TextView>(R.id.ipValTv)?.text = NetworkInfo.getIpAddress(true) }
        return contentView!!
    }

    /**
     * Runs the inherited start before the callback; no entry animation is played.
     */
    override fun enter(then: () -> Unit, useAnimation: Boolean) {
        start()
        then()
    }

    override fun setTextColor(color: Int) {
        // Alpha 153 of 255 is 60% opacity. The network label uses the full colour and its value
        // the faded one, while the other rows do the reverse.
        val sec = ColorUtils.setAlphaComponent(color, 153)
        presenter.textColor = color

        contentView?.findViewById<View>(R.id.line1)?.setBackgroundColor(sec)
        contentView?.findViewById<View>(R.id.line2)?.setBackgroundColor(sec)

        contentView?.findViewById<TextView>(R.id.networkLbTv)?.setTextColor(color)
        contentView?.findViewById<TextView>(R.id.networkValTv)?.setTextColor(sec)

        contentView?.findViewById<TextView>(R.id.stateLbTv)?.setTextColor(sec)
        contentView?.findViewById<TextView>(R.id.stateValTv)?.setTextColor(color)

        contentView?.findViewById<TextView>(R.id.ipLbTv)?.setTextColor(sec)
        contentView?.findViewById<TextView>(R.id.ipValTv)?.setTextColor(color)

        contentView?.findViewById<TextView>(R.id.pingLbTv)?.setTextColor(sec)
        contentView?.findViewById<TextView>(R.id.pingValTv)?.setTextColor(color)
    }

    override fun onDestroy() {
        super.onDestroy()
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
    }

    override fun onWiFiStatusChanged(status: Int) {
        // OFF gives OFFLINE, ON gives ONLINE and any other status gives NA; the IP text is reread
        // at the same time.
        contentView?.findViewById<TextView>(R.id.stateValTv)?.text = if (status == AbsArisWidget.OFF) "OFFLINE"
        else if (status == AbsArisWidget.ON) "ONLINE" else "NA"
        contentView?.findViewById<TextView>(R.id.ipValTv)?.text = NetworkInfo.getIpAddress(true)
    }
}
