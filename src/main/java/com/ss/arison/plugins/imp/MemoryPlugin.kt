/*
 * A panel that reports system memory as a text summary, a progress line and a line chart. A
 * StatusPresenter owns the chart and delivers each reading to the listener registered in
 * createContentView, which formats the numbers and updates the views. Every lifecycle override
 * calls the base class first and then forwards the same event to the presenter.
 * setSelectedPosition applies a single tint to the texts, the progress line and the presenter.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter
import com.ss.arison.presenter.StatusPresenter
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView

class MemoryPlugin(
    context: Context,
    console: Console,
    parent: ViewGroup?
) : PluginPresenter(context, console, parent) {

    override fun createContentView(parent: ViewGroup): View {
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_memory, parent, false)
        progressView = root.findViewById(R.id.memoryProgressView)
        infoTv = root.findViewById(R.id.infoTv)
        memoryTv = root.findViewById(R.id.memoryTv)
        lineChartView = root.findViewById<LineChartView>(R.id.lineChartView)
        // presenter is assigned here, so createContentView must run before release, onStart,
        // onPause, onResume or setSelectedPosition touch it.
        StatusPresenter(hostContext, lineChartView).apply {
            presenter = this
            setMemoryInfoListener(object : StatusPresenter.MemoryInfoListener{
                // With total 4000 and available 1000, USED shows 3000. A percentUsed of 75.5 shows
                // "MEMORY USAGE: 75.5%" and moves the progress line to 75, because toInt
                // truncates.
                override fun onMemoryInfo(total: Long, available: Long, percentUsed: Float) {
                    val sb = StringBuilder()
                    sb.append("MEMORY INFO UPDATE<br/>")
                    sb.append("TOTAL:     <font color='#FFFFFF'> ").append(total).append(" </font><br/>")
                    sb.append("USED:      <font color='#FFFFFF'> ").append(total - available)
                        .append(" </font><br/>")
                    sb.append("AVAILABLE: <font color='#FFFFFF'> ").append(available).append(" </font>")
                    memoryTv.text = "MEMORY USAGE: ${percentUsed}%"
                    // The br tags produce line breaks, and the font tags keep the numbers white
                    // while the labels take the colour set by setSelectedPosition.
                    infoTv.text = Html.fromHtml(sb.toString())
                    progressView.animateTo(percentUsed.toInt())
                }
            })
        }
        return root
    }

    /**
     * These views are assigned only in createContentView; declaring them after it is valid in
     * Kotlin.
     */
    private lateinit var lineChartView: LineChartView
    private lateinit var infoTv: TextView
    private lateinit var progressView: ProgressLineView
    private lateinit var memoryTv: TextView

    private lateinit var presenter: StatusPresenter

    /**
     * The presenter started in onStart is released along with the base events.
     */
    override fun release() {
        super.release()
        // The base release runs first, then the presenter is released.
        presenter.release()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun setSelectedPosition(k: Int) {
        super.setSelectedPosition(k)
        infoTv.setTextColor(k)
        memoryTv.setTextColor(k)
        // Passing k on to the presenter lets the chart follow the same tint as the text and
        // progress line.
        presenter.color = k
        progressView.setColor(k)
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override val title: String get() {
        return "SYSTEM MEMORY"
    }
}
