/*
 * Maps a numeric plugin id to a new console-view plugin: ids 1, 2 and 3 select specific layouts,
 * and any other id, including negatives, gets ClassicPlugin.
 */
package com.ss.arison.plugins

import com.ss.arison.plugins.layouts.ClassicPlugin
import com.ss.arison.plugins.layouts.EmptyPlugin
import com.ss.arison.plugins.layouts.TerminalPlugin2
import com.ss.arison.plugins.layouts.WindowPlugin

object PluginFactory {
    fun create(pluginId: Int): AbsPluginConsoleView {
        return when (pluginId) {
            1 -> TerminalPlugin2()
            2 -> EmptyPlugin()
            3 -> WindowPlugin()
            else -> ClassicPlugin()
        }
    }
}
