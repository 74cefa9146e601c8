/*
 * Builds a dashboard overlay showing time, battery ring, storage and memory bars, decorative rings
 * and a line chart. The chart is handed to a StatusPresenter, and pause, resume, release, start,
 * theme color and memory cleaning are all forwarded to it after the base class has run. Memory and
 * storage are read once per onStart, while battery and time arrive through base-class callbacks.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.presenter.StatusPresenter
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView
import lecho.lib.hellocharts.view.LineChartView

class DeviceStatusPlugin(context: Context, console: Console, group: ViewGroup?) : OverlayStatusPlugin(context, console, group) {

    /**
     * Passed when cleaning memory because this plugin has nothing to do once the presenter
     * finishes.
     */
    object EmptyCallback : StatusPresenter.Callback {
        override fun onComplete() {

        }
    }

    override val title: String
        get() = ""

    private lateinit var timeTv: TextView
    private lateinit var batteryProgressView: RingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var storageProgressView: ProgressLineView
    private lateinit var memoryProgressView: ProgressLineView

    /**
     * Created inside createContentView, and every lifecycle override here depends on it.
     */
    private lateinit var presenter: StatusPresenter

    override fun createContentView(parent: ViewGroup): View {
        LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_h2ck, parent, false).let { v ->
            timeTv = v.findViewById(R.id.time_tv)
            batteryProgressView = v.findViewById(R.id.batteryProgressView)
            batteryTv = v.findViewById(R.id.batteryTv)
            storageTv = v.findViewById(R.id.storageTv)
            storageProgressView = v.findViewById(R.id.storageProgressView)
            memoryProgressView = v.findViewById(R.id.memoryProgressView)

            // The presenter owns the line chart, so it has to exist before release, onStart,
            // onPause, onResume or setSelectedPosition is called.
            presenter = StatusPresenter(hostContext, v.findViewById<LineChartView>(R.id.lineChartView))
            return v
        }
    }

    override fun release() {
        super.release()
        presenter.release()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Applies one color to all text, bars, the chart, the divider line and the battery images; the
     * images are tinted with MULTIPLY, so their colors are multiplied by the theme color.
     */
    override fun setSelectedPosition(k1: Int) {
        super.setSelectedPosition(k1)

        timeTv.setTextColor(k1)
        batteryProgressView.setThemeColor(k1)
        batteryTv.setTextColor(k1)
        storageTv.setTextColor(k1)
        storageProgressView.setColor(k1)
        memoryProgressView.setColor(k1)
        presenter.themeColor = k1

        contentView.findViewById<View>(R.id.time_line).setBackgroundColor(k1)
        contentView.findViewById<ImageView>(R.id.painting_battery_left).setColorFilter(k1, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.painting_battery_right).setColorFilter(k1, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.painting_battery_bottom).setColorFilter(k1, PorterDuff.Mode.MULTIPLY)

        contentView.findViewById<TextView>(R.id.batteryTextTv).setTextColor(k1)
        contentView.findViewById<TextView>(R.id.storageTextTv).setTextColor(k1)
        contentView.findViewById<TextView>(R.id.memoryTextTv).setTextColor(k1)

        // Every child of ringGroup must be a RingProgressView, because each one is cast without a
        // check.
        contentView.findViewById<ViewGroup>(R.id.ringGroup).let {
            for (i in 0 until it.childCount) {
                it.getChildAt(i).let { v ->
                    (v as RingProgressView).setThemeColor(k1)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The memory bar gets the raw percentage with no text, whereas storage also gets a "%"
        // label.
        availableMemoryPercent.let { i ->
            memoryProgressView.setProgress(i)
        }

        availableStoragePercent.let { i ->
            storageTv.text = "$i%"
            storageProgressView.setProgress(i)
        }

        // With three rings, children 0, 1 and 2 start after 0, 150 and 300.
        contentView.findViewById<ViewGroup>(R.id.ringGroup).let {
            for (i in 0 until it.childCount) {
                (it.getChildAt(i) as RingProgressView).let {
                    // rings animate one after another, 150 apart
                    it.playAnimation(i * 150)
                }
            }
        }

        presenter.onStart()
    }

    /**
     * Only a small clean also asks the presenter to clean, and its completion is ignored.
     */
    override fun cleanMemory(small: Boolean) {
        super.cleanMemory(small)
        if (small) {
            presenter.cleanMemory(EmptyCallback)
        }
    }

    override fun onBatteryLevel(level: Int) {
        batteryTv.text = "$level%"
        batteryProgressView.setPercent(level)
    }

    override fun isFreeUnlockAllowed(): Boolean {
        return true
    }


    /**
     * Unlike the split clock, the whole time string is shown as received.
     */
    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }
}
