/*
 * Shows a system status panel with year and date, battery level, free storage percent, app
 * version, build ID, SDK level and display build string, plus a memory progress bar and a line
 * chart run by StatusPresenter. createContentView binds the views and creates the presenter.
 * onStart fills the values and refreshes the chart, and the battery and date callbacks from
 * OverlayStatusPlugin update their fields as they arrive. Pause, resume, release and memory
 * cleaning are forwarded to the presenter, so it must exist before any of them runs.
 */
package com.ss.arison.plugins.imp

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.presenter.StatusPresenter
import com.ss.berris.impl.AppInfoHelper
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("SetTextI18n", "CheckResult")
class SystemInfoPlugin(
        context: Context,
        console: Console,
        contentView: ViewGroup?
) : OverlayStatusPlugin(context, console, contentView) {


    private lateinit var yearTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var powerLbTv: TextView
    private lateinit var powerTv: TextView
    private lateinit var storageLbTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var verLbTv: TextView
    private lateinit var versionTv: TextView
    private lateinit var sysLbTv: TextView
    private lateinit var systemTv: TextView
    private lateinit var codeLbTv: TextView
    private lateinit var codeTv: TextView
    private lateinit var androidLbTv: TextView
    private lateinit var androidTv: TextView
    private lateinit var memoryProgressView: ProgressLineView
    private lateinit var presenter: StatusPresenter

    override fun isFreeUnlockAllowed(): Boolean = true

    /**
     * The value is used as a color. Labels get it as is, and values get it at alpha 0x99 (153 of
     * 255, about 60% opacity), so each value reads dimmer than its label.
     */
    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)

        val grey = ColorUtils.setAlphaComponent(position, 0x99)
        yearTv.setTextColor(grey)
        dateTv.setTextColor(position)
        powerTv.setTextColor(grey)
        powerLbTv.setTextColor(position)
        storageTv.setTextColor(grey)
        storageLbTv.setTextColor(position)
        versionTv.setTextColor(grey)
        verLbTv.setTextColor(position)
        systemTv.setTextColor(grey)
        sysLbTv.setTextColor(position)
        codeTv.setTextColor(grey)
        codeLbTv.setTextColor(position)
        androidTv.setTextColor(grey)
        androidLbTv.setTextColor(position)
        memoryProgressView.setColor(position)
        presenter.textColor = position

        // This text view is looked up on every call rather than kept in a field.
        contentView.findViewById<TextView>(R.id.memoryTextTv).setTextColor(position)

    }

    override val title: String get() {
        return ""
    }

    override fun onStart() {
        super.onStart()

        // The memory bar animates to the inherited available-memory percentage each time the
        // plugin starts.
        memoryProgressView.animateTo(availableMemoryPercent)
        // Read once into a local, so a value of 42 shows as "42%".
        val availableStoragePercent = availableStoragePercent
        storageTv.text = "$availableStoragePercent%"
        versionTv.text = AppInfoHelper.getVersionName()
        // These three fields are read from android.os.Build on every start.
        systemTv.text = Build.ID
        androidTv.text = Build.VERSION.SDK_INT.toString()
        codeTv.text = Build.DISPLAY

        presenter.refresh()

    }

    override fun createContentView(parent: ViewGroup): View {
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_edex, parent, false)
        yearTv = root.findViewById(R.id.yearTv)
        dateTv = root.findViewById(R.id.dateTv)
        powerLbTv = root.findViewById(R.id.powerLbTv)
        powerTv = root.findViewById(R.id.powerValTv)
        storageLbTv = root.findViewById(R.id.storageLbTv)
        storageTv = root.findViewById(R.id.storageValTv)
        verLbTv = root.findViewById(R.id.verLbTv)
        versionTv = root.findViewById(R.id.verValTv)
        sysLbTv = root.findViewById(R.id.sysLbTv)
        systemTv = root.findViewById(R.id.sysValTv)
        codeLbTv = root.findViewById(R.id.codeLbTv)
        codeTv = root.findViewById(R.id.codeValTv)
        androidLbTv = root.findViewById(R.id.androidLbTv)
        androidTv = root.findViewById(R.id.androidValTv)
        memoryProgressView = root.findViewById(R.id.memoryProgressView)
        val lineChartView = root.findViewById<LineChartView>(R.id.lineChartView)
        presenter = StatusPresenter(hostContext, lineChartView)
        return root
    }

    override fun release() {
        super.release()
        presenter.release()
    }

    /**
     * StatusPresenter.clean takes a callback, and this one does nothing when cleaning finishes.
     */
    private object NoOpCallback : StatusPresenter.Callback {
        override fun onFinish() {}
    }

    override fun cleanMemory(clean: Boolean) {
        super.cleanMemory(clean)
        // Only a true flag reaches presenter.clean. With false, only the superclass handles the
        // call.
        if (clean) {
            presenter.clean(NoOpCallback)
        }
    }

    override fun onBatteryLevel(level: Int) {
        // The level is shown as given, so 87 becomes "87%".
        powerTv.text = "$level%"
    }

    /**
     * Left empty with no super call, so time updates change nothing in this panel.
     */
    override fun onTimeChanged(timeText: String) {
    }

    /**
     * dateText is not used. Both fields are formatted from the current Date instead: a four-digit
     * year, and an abbreviated month with a two-digit day. Locale.ENGLISH keeps the month names in
     * English whatever the device language.
     */
    override fun onDateChanged(dateText: String) {
        super.onDateChanged(dateText)
        val date = Date()
        yearTv.text = SimpleDateFormat("yyyy", Locale.ENGLISH).format(date)
        dateTv.text = SimpleDateFormat("MMM dd", Locale.ENGLISH).format(date)
    }

    override fun onPause() {
        super.onPause()

        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }
}
