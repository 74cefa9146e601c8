/*
 * Contract for dock views: createView builds the view, the setters restyle it, and animateIn plays
 * an entry and then calls then; the shown implementations need createView to run first.
 */
package com.ss.arison.dock

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

interface DockView {

    fun animateIn(then: () -> Unit)

    fun createView(
        context: Context,
        group: ViewGroup,
        attachToRoot: Boolean
    ): View

    fun setColors(barColor: Int, cardColor: Int)

    fun setTextColor(color: Int)

    fun setTextSize(size: Int)

    fun setTypeface(typeface: Typeface)
}
