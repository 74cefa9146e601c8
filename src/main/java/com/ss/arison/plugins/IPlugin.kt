/*
 * Gives a panel its context, console and title, and receives the select and start calls.
 */
package com.ss.arison.plugins

import android.content.Context
import com.ss.aris.open.console.Console

interface IPlugin {
    val context: Context
    val console: Console
    val title: String

    fun select()
    fun onStart()
}
