/*
 * Plugin layout that hosts a terminal console view, starts it when content loads and tints it with
 * the title color.
 */
package com.ss.arison.plugins.layouts

import android.view.View
import android.view.ViewGroup
import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginConsoleView
import com.ss.arison.plugins.IPlugin
import com.ss.views.TerminalConsoleView

class ClassicPlugin : AbsPluginConsoleView() {
	override val layoutId: Int
		get() = R.layout.layout_new_plugin_classic
	
	lateinit var terminalConsoleView: TerminalConsoleView
	
	/**
	 * attach must run before loadContent or setTitleColor, because both use the lateinit console
	 * view.
	 */
	override fun attach(iPlugin: IPlugin, index: Int, parent: ViewGroup?) {
		super.attach(iPlugin, index, parent)
		terminalConsoleView = view.findViewById(R.id.terminal_console)
	}
	
	override fun loadContent(then: () -> Unit) {
		// The button is hidden and then() runs only when start's callback fires.
		terminalConsoleView.start(false) {
			button.visibility = View.GONE
			then()
		}
	}
	
	override fun setTitleColor(color: Int) {
		super.setTitleColor(color)
		terminalConsoleView.setColor(color)
	}
}
