/*
 * Maps an integer console style to a console implementation or to a matching tab layout. Styles
 * with no case, such as 0 or 7, fall back to the classic look.
 */
package com.ss.arison.console

import com.ss.arison.R
import com.ss.arison.dock.ConsoleDockView

object ConsoleThemeFactory {
    fun createTab(consoleStyle: Int): ConsoleDockView = when (consoleStyle) {
        1 -> TerminalConsole()
        2 -> NoneConsole()
        3 -> WindowConsole()
        else -> ClassicConsole()
    }

    /**
     * Style 2 has no case here, so createBasicTab(2) yields ClassicConsole while createTab(2)
     * yields NoneConsole.
     */
    fun createBasicTab(consoleStyle: Int): TabManager = when (consoleStyle) {
        1 -> TerminalConsole()
        3 -> WindowConsole()
        else -> ClassicConsole()
    }

    /**
     * A banner frame in the look of the console style's tabs.
     */
    fun create(consoleStyle: Int): ConsoleAdStyle = ConsoleAdStyle(when (consoleStyle) {
        1 -> R.layout.layout_console_terminal_tab
        3 -> R.layout.layout_console_window_tab
        else -> R.layout.layout_console_classic_tab
    })
}
