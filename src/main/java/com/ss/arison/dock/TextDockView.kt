/*
 * Dock view with two text views and a terminal line: createView inflates it and keeps all three
 * views, text color and typeface are applied to them, and animateIn makes the texts opaque before
 * the line animation runs. Text size and colors are ignored.
 */
package com.ss.arison.dock

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.arison.R
import com.ss.views.TerminalLineView

class TextDockView : DockView {

    private lateinit var dockTv1: TextView
    private lateinit var dockTv2: TextView
    private lateinit var dockLine: TerminalLineView

    override fun createView(context: Context, group: ViewGroup, attachToRoot: Boolean): View {

        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_dock, group, false)

        dockTv1 = view.findViewById(R.id.text_dock1)
        dockTv2 = view.findViewById(R.id.text_dock2)
        dockLine = view.findViewById(R.id.dockLine)

        return view
    }

    override fun setTextSize(size: Int) {
    }

    override fun setTextColor(color: Int) {
        dockTv1.setTextColor(color)
        dockTv2.setTextColor(color)
        dockLine.setColor(color)
    }

    override fun setTypeface(typeface: Typeface) {
        dockTv1.typeface = typeface
        dockTv2.typeface = typeface
    }

    override fun animateIn(then: () -> Unit) {

        dockTv1.alpha = 1f
        dockTv2.alpha = 1f
        // then is handed to dockLine.start, which decides when it runs.
        dockLine.start(then)
    }

    override fun setColors(barColor: Int, cardColor: Int) {
    }
}
