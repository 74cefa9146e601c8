/*
 * Shows the time, the day of the month with an English month abbreviation, the English weekday,
 * and a line chart driven by a StatusPresenter, on top of OverlayStatusPlugin's low-memory
 * overlay. createContentView binds the text views and builds the presenter, so it must run before
 * any lifecycle, color, time or clean-up call touches those lateinit fields. Lifecycle calls are
 * forwarded to the presenter, setSelectedPosition recolors both the text and the chart, and a deck
 * clean-up also asks the presenter to clean memory.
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lecho.lib.hellocharts.view.LineChartView

class TimePlugin(context: Context, console: Console, parent: ViewGroup?) :
    OverlayStatusPlugin(context, console, parent) {

    /**
     * Locale.ENGLISH keeps the names fixed, such as "Monday" and "Jan", whatever the device locale
     * is.
     */
    private val weekdayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)

    private lateinit var timeTv:TextView
    private lateinit var dateTv:TextView
    private lateinit var weekdayTv: TextView
    private lateinit var presenter: StatusPresenter

    override fun createContentView(parent: ViewGroup): View {
        val contentView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_linear0, parent, false)

        timeTv = contentView.findViewById(R.id.text_time)
        dateTv = contentView.findViewById(R.id.text_date)
        weekdayTv = contentView.findViewById(R.id.text_weekday)

        presenter = StatusPresenter(hostContext, contentView.findViewById<LineChartView>(R.id.lineChartView))

        return contentView
    }

    override fun release() {
        super.release()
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

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        timeTv.setTextColor(position)
        dateTv.setTextColor(position)
        weekdayTv.setTextColor(position)
        // The position value is used as the chart color, just as it is used for the text colors
        // above.
        presenter.color = position
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun cleanMemory(cleanUpDeck: Boolean) {
        super.cleanMemory(cleanUpDeck)
        if (cleanUpDeck) {
            // Only a deck clean-up reaches the presenter, and NoopCallback ignores its completion.
            presenter.cleanMemory(NoopCallback)
        }
    }

    override val title: String get() {
        return ""
    }

    override fun onDateChanged(dateString: String) {
        val now = Date()
        // Uses the first two characters of dateString as the day, but takes the month from the
        // current clock, so a dateString starting "05" in January shows "05 Jan"; a dateString
        // shorter than two characters throws.
        dateTv.text = "${dateString.substring(0, 2)} ${monthFormat.format(now)}"
        weekdayTv.text = weekdayFormat.format(now)
    }

    override fun onTimeChanged(timeString: String) {
        timeTv.text = timeString
    }

}
