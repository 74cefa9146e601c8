package com.ss.aris.open.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console

/**
 * A view the launcher hosts (a top widget): created with the launcher's context and console,
 * then given the launcher's lifecycle.
 * Minimal form for the launcher chain; the widgets issue holds the fuller one.
 */
abstract class BaseArisView {
    lateinit var context: Context
    var console: Console? = null

    open fun onCreate(context: Context, console: Console?) {
        this.context = context
        this.console = console
    }

    abstract fun getView(parent: ViewGroup?, value: String?): View

    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}
}
