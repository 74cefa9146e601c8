/*
 * A console style with no tab strip, which shows each tab's view as an overlay through the
 * attached console. attachConsole must be called before createTab, because the console field is
 * late-initialised and reading it earlier throws.
 */
package com.ss.arison.console

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R

class NoneConsole : AbstractTabView() {
    private lateinit var console: AdvanceConsole
    private lateinit var context: Context
    private lateinit var rootView: ViewGroup

    /**
     * Returns null, so no tab object is handed back and the view exists only in the overlay; the
     * callback returns true from onViewClosed.
     */
    override fun createTab(view: View, pipe: Pipe): ITab? {
        console.displayOverlay(view, pipe, 300, 500, object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean {
                return true
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }
        })
        return null
    }

    override fun attachConsole(console: AdvanceConsole) {
        this.console = console
    }

    override fun createView2(context: Context, parent: ViewGroup?, rtl: Boolean): View {
        this.context = context
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_console_none, parent, false) as ViewGroup
        // For rtl, the terminal console layout is added inside the root; otherwise the root is
        // returned as inflated.
        if (rtl) {
            rootView.addView(LayoutInflater.from(context).inflate(R.layout.layout_terminal_console_view, rootView, false))
        }
        return rootView
    }

    override fun setColors(color: Int, secondary: Int) {
    }
}
