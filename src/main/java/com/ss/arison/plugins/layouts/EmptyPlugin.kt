/*
 * Plugin layout with no content: loading hides the button and reports completion at once through
 * then.
 */
package com.ss.arison.plugins.layouts

import android.view.View
import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginConsoleView

@Suppress("unused")
class EmptyPlugin : AbsPluginConsoleView() {
    override val layoutId: Int
        get() = R.layout.layout_new_plugin_empty

    override fun loadContent(then: () -> Unit) {
        button.visibility = View.GONE
        then()
    }
}
