/*
 * Drives a status panel that shows a scrolling code animation, a terminal-style clock, battery
 * level and charging state. createContentView binds the lateinit views, so any callback that
 * arrives before it would throw UninitializedPropertyAccessException. The AbsStatusPlugin base
 * feeds battery, charging and time values through callbacks that only set text. The code animation
 * starts in onStart and follows onPause and onResume. setSelectedPosition treats its argument as a
 * color and paints every accent view with it.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.TerminalConsoleView
import indi.shinado.piping.config.InputString

class PantherStatusPlugin(context: Context, console: Console, group: ViewGroup?): AbsStatusPlugin(
    context,
    console,
    group
) {
    override val title: String get() = ""

    lateinit var codingTv: CodingView
    lateinit var batteryTv: TextView

    lateinit var batteryStatusTv: TextView
    lateinit var timeTv: TextView

    override fun createContentView(parent: ViewGroup): View {
        val rootView = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_panther, parent, false)

        codingTv = rootView.findViewById(R.id.codingTv)
        batteryTv = rootView.findViewById(R.id.grid_percent)
        batteryStatusTv = rootView.findViewById(R.id.grid_status)
        timeTv = rootView.findViewById(R.id.timeTv)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        codingTv.pause()
    }

    override fun onResume() {
        super.onResume()
        codingTv.resume()
    }

    /**
     * The position is applied directly as an ARGB color int. The it_* views and timeTerminalView
     * are found through contentView on each call instead of being cached.
     */
    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)

        contentView.findViewById<View>(R.id.grid_line).setBackgroundColor(
            position
        )
        contentView.findViewById<View>(R.id.it_line).setBackgroundColor(
            position
        )

        contentView.findViewById<TextView>(R.id.it_percent).setTextColor(
            position
        )
        contentView.findViewById<TextView>(R.id.it_status).setTextColor(
            position
        )

        contentView.findViewById<TerminalConsoleView>(R.id.timeTerminalView).setColor(
            position
        )

        batteryTv.setTextColor(position)
        batteryStatusTv.setTextColor(position)
        timeTv.setTextColor(position)
    }

    override fun onStart() {
        super.onStart()
        // Feeds the first 400 characters of InputString.LOG with argument 4. substring throws if
        // LOG holds fewer than 400 characters.
        codingTv.startCoding(
            InputString.LOG.substring(0, 400),
            4
        )
        // The terminal clock is started here only; nothing in this class stops it.
        contentView.findViewById<TerminalConsoleView>(R.id.timeTerminalView).start(
            true
        )
    }

    override fun onBatteryLevel(level: Int) {
        // For example, a level of 57 shows "57%".
        batteryTv.text = "$level%"
    }

    override fun onChargingState(state: String) {
        batteryStatusTv.text = state
    }

    override fun onTimeChanged(text: String) {
        // Calls super first so the base class still handles the time, then mirrors the text into
        // timeTv.
        super.onTimeChanged(text)
        timeTv.text = text
    }
}
