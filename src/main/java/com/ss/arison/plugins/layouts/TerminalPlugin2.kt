/*
 * Terminal-styled plugin layout that leaves its button visible after loading and recolors its card
 * and bar in onSizeChanged.
 */
package com.ss.arison.plugins.layouts

import android.view.View
import androidx.cardview.widget.CardView
import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginConsoleView

@Suppress("unused")
class TerminalPlugin2 : AbsPluginConsoleView() {
	override fun onSizeChanged(color: Int, textColor: Int) {
		super.onSizeChanged(color, textColor)
		
		// The root view must be a CardView or the cast throws. The card takes textColor, and the
		// bar takes color.
		val v = view as CardView
		v.setCardBackgroundColor(textColor)
		
		val bar = view.findViewById<View>(R.id.bar)
		bar.setBackgroundColor(color)
	}
	
	override val layoutId: Int
		get() = R.layout.layout_new_plugin_terminal
	
	override fun loadContent(then: () -> Unit) {
		then()
		button.visibility = View.VISIBLE
	}
}
