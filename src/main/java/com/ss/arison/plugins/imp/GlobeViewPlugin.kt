/*
 * Fills the plugin area with a GlobeView created in code, recolored on selection and started when
 * the plugin starts.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginPresenter
import com.ss.globe.view.GlobeView

class GlobeViewPlugin(context: Context, console: Console, group: ViewGroup?) : PluginPresenter(context, console, group) {

    override val title: String
        get() = "GLOBAL TRACKING SYSTEM"

    private lateinit var globeView: GlobeView


    override fun createContentView(parent: ViewGroup): View {
        // No layout is inflated; the view itself is the content and is kept for later calls.
        return GlobeView(hostContext, null).also {
            globeView = it
        }
    }

    override fun setSelectedPosition(transparentPos: Int) {
        super.setSelectedPosition(transparentPos)
        globeView.setThemeColor(transparentPos)
    }



    override fun onStart() {
        super.onStart()
        globeView.start()
    }

}
