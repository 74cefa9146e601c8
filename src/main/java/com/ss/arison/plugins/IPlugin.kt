package com.ss.arison.plugins

import android.content.Context
import com.ss.aris.open.console.Console

/**
 * Gives a plugin view its context, console and title, plus close and start callbacks.
 */
interface IPlugin {
    fun getContext(): Context
    fun getConsole(): Console
    fun getTitle(): String

    fun onClose()
    fun onStart()
}
