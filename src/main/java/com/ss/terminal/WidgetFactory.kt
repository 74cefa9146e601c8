package com.ss.terminal

import com.ss.aris.open.widget.ArisWidget

// MINIMAL FORM for the launcher chain (issue 7): the widgets issue (6) holds the factory that
// creates each westworld widget by id; until it joins, no id has a widget.
object WidgetFactory {
    fun createWidget(id: Int): ArisWidget? = null
}
