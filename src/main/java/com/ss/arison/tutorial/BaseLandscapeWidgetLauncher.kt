/*
 * Adds a landscape widget holder ahead of the top and bottom widgets. The superclass setup runs
 * only after the holder's entry finishes, or at once when the layout has no land_widget_holder.
 */
package com.ss.arison.tutorial

import android.view.ViewGroup
import com.ss.arison.R
import com.ss.arison.widgets.holder.WidgetHolder

abstract class BaseLandscapeWidgetLauncher: BaseTopWidgetLauncher() {

    private val widgetHolder = WidgetHolder()

    private fun showLandscapeWidget(then: () -> Unit) {
        findViewById<ViewGroup>(R.id.land_widget_holder)?.let {
            widgetHolder.onCreate(that, this)
            val v = widgetHolder.getView(it)
            it.removeAllViews()
            it.addView(v)
            widgetHolder.setTextColor(themeTextColor)
            widgetHolder.enter(then, true)
        } ?: {
            then()
        }.invoke()
    }

    override fun setupWidgets(then: () -> Unit) {
        showLandscapeWidget {
            super.setupWidgets(then)
        }
    }

    /**
     * Here the superclass runs first, and the holder's entry callback does nothing.
     */
    override fun setupWidgetsImmediately() {
        super.setupWidgetsImmediately()
        showLandscapeWidget { }
    }

}
