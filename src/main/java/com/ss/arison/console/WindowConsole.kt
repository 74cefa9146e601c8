/*
 * A window-style console coloured from one theme colour set through setTextColor, with tabs drawn
 * filled when active and outlined otherwise. It keeps no reference to a console view and applies
 * its colours to views it looks up with findView on the inflated layout.
 */
package com.ss.arison.console

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.arison.R
import com.ss.arison.views.BoundaryView

class WindowConsole : TabManager() {
    private var themeColor = Color.WHITE

    /**
     * Left empty, so only setTextColor changes the colours.
     */
    override fun setColors(color: Int, secondary: Int) {
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        themeColor = color
        // Alpha 102 of 255 is 40% opacity, so white becomes 0x66FFFFFF. This fainter shade goes to
        // the bar background and the inner boundary, while the title bar keeps the full colour.
        val color102 = ColorUtils.setAlphaComponent(color, 102)
        findView(R.id.titlebar).setBackgroundColor(color)
        findView(R.id.bar_background).setBackgroundColor(color102)
        (findView(R.id.boundary) as BoundaryView).setBoundaryColor(color)
        (findView(R.id.titlebar_label) as TextView).setTextColor(Color.BLACK)
        (findView(R.id.titlebar_btn_close) as ImageView).setColorFilter(Color.BLACK)
        (findView(R.id.boundaryView) as BoundaryView).setBoundaryColor(color102)
    }

    override fun animateIn(then: () -> Unit) {
        // The bar is shown at once, without waiting for any entry animation, before calling up to
        // TabManager.
        findView(R.id.bar).alpha = 1f
        super.animateIn(then)
    }

    override fun inflateView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_console_window, parent, false)
    }

    override val titleLayoutId: Int = R.layout.layout_console_window_tab

    /**
     * Follows the title bar's scheme: active tabs are filled with themeColor and have black text,
     * and inactive tabs are transparent with themeColor text.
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
