/*
 * Window-styled plugin layout that takes its title text from the plugin and derives translucent
 * bar and boundary colors from the title color.
 */
package com.ss.arison.plugins.layouts

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginConsoleView
import com.ss.arison.plugins.IPlugin
import com.ss.arison.views.BoundaryView

class WindowPlugin : AbsPluginConsoleView() {
	override val layoutId: Int
		get() = R.layout.layout_new_plugin_window
	
	override fun attach(iPlugin: IPlugin, index: Int, parent: ViewGroup?) {
		super.attach(iPlugin, index, parent)
		val title = iPlugin.title
		titleView?.run {
			// An empty plugin title falls back to a fixed default label.
			text = title.ifEmpty {
				"WINDOW L30089"
			}
		}
	}
	
	override fun loadContent(then: () -> Unit) {
		then()
		button.visibility = View.VISIBLE
	}
	
	override fun setTitleColor(color: Int) {
		// The alpha is replaced with 0x66, about 40% opacity. For example, 0xFFFF0000 becomes
		// 0x66FF0000, which the bar and boundary share, while the title background keeps the full
		// color.
		val barColor = ColorUtils.setAlphaComponent(color, 0x66)
		val bar = view.findViewById<View>(R.id.bar)
		bar.setBackgroundColor(barColor)
		
		val boundaryView = view.findViewById<BoundaryView>(R.id.boundaryView)
		boundaryView.setBoundaryColor(barColor)
		
		titleView?.apply {
			setBackgroundColor(color)
		}
	}
}
