/*
 * Plugin layout whose loading calls then first and only afterwards hides the button.
 */
package com.ss.arison.plugins.layouts

import android.view.View
import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginConsoleView

@Suppress("unused")
class SinglePlugin : AbsPluginConsoleView() {
	override val layoutId: Int
		get() = R.layout.layout_new_plugin_single
	
	override fun loadContent(then: () -> Unit) {
		then()
		button.visibility = View.GONE
	}
}
