package com.ss.terminal

import com.ss.aris.open.widget.ArisWidget

/**
 * The theme preview's name for the widget factory.
 */
object ArisWidgetGetter {
    fun getWidget(id: Int): ArisWidget? = WidgetFactory.createWidget(id)
}
