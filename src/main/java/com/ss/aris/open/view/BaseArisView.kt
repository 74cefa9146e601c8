package com.ss.aris.open.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.pri.PRI

/**
 * A view the launcher hosts: created with its context and console, asked for its view, then
 * resumed, paused and destroyed with the screen. A subclass gives its view through one of the two
 * getView forms (a PRI, or the same as plain text).
 */
abstract class BaseArisView {

    /**
     * Reading context before onCreate throws, as a lateinit var does.
     */
    lateinit var context: Context
    var console: Console? = null

    open fun onCreate(context: Context, console: Console?) {
        this.context = context
        this.console = console
    }

    /**
     * Each getView form calls the other, so a subclass must override at least one.
     */
    open fun getView(parent: ViewGroup?, pri: PRI?): View = getView(parent, pri?.toString())

    open fun getView(parent: ViewGroup?, value: String?): View = getView(parent, PRI.parse(value))

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}
}
