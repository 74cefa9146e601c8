/*
 * Builds the classic console frame, a layout holding a terminal console view, from a single theme
 * colour. inflateView must run first, since it captures the console view that setTextColor and
 * animateIn use. setTextColor stores the colour in themeColor and paints the title bar, boundary
 * and console view with it. setTabVisible then reads the same field to draw each tab as filled or
 * outlined.
 */
package com.ss.arison.console

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.arison.R
import com.ss.arison.views.BoundaryView
import com.ss.views.TerminalConsoleView

class ClassicConsole : TabManager() {
    /**
     * Stays white until setTextColor runs, so any tab drawn before that uses white.
     */
    private var themeColor = Color.WHITE
    /**
     * Assigned in inflateView, so setTextColor and animateIn must run only after the view is
     * inflated.
     */
    private lateinit var consoleView: TerminalConsoleView

    /**
     * Left empty, so the secondary colour is ignored and the theme comes only from setTextColor.
     */
    override fun setColors(color: Int, secondary: Int) {

    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        themeColor = color
        // The bar is filled with the theme colour, so its label and close icon are drawn black to
        // stay readable, as on an activated tab.
        findView(R.id.titlebar).setBackgroundColor(color)
        (findView(R.id.boundary) as BoundaryView).setBoundaryColor(color)
        (findView(R.id.titlebar_label) as TextView).setTextColor(Color.BLACK)
        (findView(R.id.titlebar_btn_close) as ImageView).setColorFilter(Color.BLACK)

        consoleView.setColor(color)
    }

    override fun animateIn(then: () -> Unit) {
        // the bar is shown only after the console view has finished its own entry animation
        consoleView.playEnterAnimation(true) {
            findView(R.id.bar).alpha = 1f
            super.animateIn(then)
        }
    }

    override fun inflateView(context: Context, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_console_classic, parent, false)
        consoleView = view.findViewById(R.id.terminalConsoleView)
        return view
    }

    override val titleLayoutId: Int = R.layout.layout_console_classic_tab

    /**
     * An activated tab is filled with the theme colour and has black text. An inactive one is
     * transparent and has theme-coloured text. The boundary takes the theme colour in both cases.
     */
    override fun setTabVisible(view: View, activated: Boolean) {
        if (activated) {
            view.setBackgroundColor(themeColor)
            (view.findViewById<TextView>(R.id.titlebar_label)).setTextColor(Color.BLACK)
            (view.findViewById<ImageView>(R.id.titlebar_btn_close)).setColorFilter(Color.BLACK)
        } else {
            (view.findViewById<TextView>(R.id.titlebar_label)).setTextColor(themeColor)
            (view.findViewById<ImageView>(R.id.titlebar_btn_close)).setColorFilter(themeColor)
            view.setBackgroundColor(Color.TRANSPARENT)
        }
        (view.findViewById<BoundaryView>(R.id.boundary)).setBoundaryColor(themeColor)
    }
}
