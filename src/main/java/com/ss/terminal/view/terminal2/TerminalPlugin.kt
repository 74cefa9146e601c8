package com.ss.terminal.view.terminal2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter
import com.ss.views.TerminalConsoleView

/**
 * Plugin 8 (and the registry's fallback): a small terminal frame that opens and prints the
 * console's last input.
 */
class TerminalPlugin(context: Context, console: Console, parent: ViewGroup?) :
    PluginPresenter(context, console, parent) {

    private lateinit var terminal: TerminalConsoleView
    private lateinit var textTv: TextView

    override val title: String
        get() = "TERMINAL"

    override fun createContentView(parent: ViewGroup): View {
        val v = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_terminal, parent, false)
        terminal = v.findViewById(R.id.terminal_console)
        textTv = v.findViewById(R.id.text)
        return v
    }

    override fun onStart() {
        super.onStart()
        terminal.start(true) {
            textTv.text = "> ${hostConsole.getLastInput(0) ?: ""}"
        }
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        terminal.setColor(position)
        textTv.setTextColor(position)
    }
}
