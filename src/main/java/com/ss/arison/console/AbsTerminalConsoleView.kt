package com.ss.arison.console

/**
 * The tabbed console view the launcher asks isHomeSelected() of: TabManager holds that role.
 */
typealias AbsTerminalConsoleView = TabManager
