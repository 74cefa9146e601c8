/*
 * Dock view built from a card layout: createView inflates it, setColors paints the inner bar and
 * the card background, animateIn calls back at once, and the text setters do nothing.
 */
package com.ss.arison.dock

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.ss.arison.R

class TerminalDockView : DockView {

    private lateinit var view: CardView

    override fun createView(context: Context, group: ViewGroup, attachToRoot: Boolean): View {
        // attachToRoot is ignored and false is passed, so the caller must add the returned view to
        // group; setColors before this throws on the lateinit view.
        view = LayoutInflater.from(context).inflate(
            R.layout.layout_dock_terminal,
            group,
            false
        ) as CardView

        return view
    }

    override fun animateIn(then: () -> Unit) {
        then.invoke()
    }

    override fun setColors(barColor: Int, cardColor: Int) {
        view.findViewById<View>(R.id.bar).setBackgroundColor(barColor)
        view.setCardBackgroundColor(cardColor)
    }

    override fun setTextSize(size: Int) {
    }

    override fun setTextColor(color: Int) {
    }

    override fun setTypeface(typeface: Typeface) {
    }

}
