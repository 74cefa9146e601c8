package com.ss.terminal

import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.westworld.BatteryWidget
import com.ss.arison.westworld.HudWidget
import com.ss.arison.westworld.NetworkWidget
import com.ss.arison.westworld.TermuxWidget
import com.ss.arison.westworld.TextsWidget
import com.ss.arison.westworld.TimeWidget
import com.ss.arison.westworld.WestworldWidget

/**
 * The top widget for a widget id; an id with no widget (such as -1) gives none.
 */
object WidgetFactory {
    fun createWidget(id: Int): ArisWidget? = when (id) {
        0 -> WestworldWidget()
        1 -> HudWidget()
        2 -> BatteryWidget()
        3 -> NetworkWidget()
        4 -> TimeWidget()
        5 -> TermuxWidget()
        6 -> TextsWidget()
        else -> null
    }
}
