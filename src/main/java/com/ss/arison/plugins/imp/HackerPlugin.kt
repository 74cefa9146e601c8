/*
 * Hosts a CodingView in the plugin's layout and passes the plugin lifecycle on to it. onStart
 * starts typing, onPause removes the pending step, and onResume schedules it again.
 * createContentView must run first, since every later call uses the lateinit codingView.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.PluginPresenter

/**
 * Plugin 9: lines of code typed out while the plugin is resumed.
 */
class HackerPlugin(context: Context, console: Console, parent: ViewGroup?) :
    PluginPresenter(context, console, parent) {

    private lateinit var codingView: CodingView

    override val title: String
        get() = "HACKER"

    override fun createContentView(parent: ViewGroup): View {
        val v = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_hacker, parent, false)
        codingView = v.findViewById(R.id.codingView)
        return v
    }

    override fun onStart() {
        super.onStart()
        // start() does not call startCoding, so the view types whatever code it already holds,
        // which is its default code unless it was set elsewhere.
        codingView.start()
    }

    override fun onPause() {
        super.onPause()
        codingView.pause()
    }

    override fun onResume() {
        super.onResume()
        codingView.resume()
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // The position is handed to setTextColor, so it acts as the text colour int.
        codingView.setTextColor(position)
    }
}
