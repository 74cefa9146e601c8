/*
 * Shows a full-panel CodingView text animation that is built together with the plugin and uses the
 * console's typeface. createContentView returns that same view. The lifecycle methods start,
 * pause, resume and release it in step with the presenter.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.plugins.PluginPresenter
import com.ss.arison.pipes.coding.CodingView

class SystemEncryptionPlugin(context: Context, console: Console, group: ViewGroup?) :
    PluginPresenter(context, console, group) {

    private val codingView: CodingView = CodingView(context, null)

    init {
        // The console must be an AdvanceConsole; any other Console makes this cast throw
        // ClassCastException while the plugin is being constructed.
        codingView.setTypeface((console as AdvanceConsole).typeface)
    }

    override val title: String get() {
        return "system encryption"
    }

    override fun createContentView(parent: ViewGroup): View {
        return codingView
    }

    override fun release() {
        super.release()
        codingView.release()
    }

    override fun onPause() {
        super.onPause()
        codingView.pause()
    }

    override fun onResume() {
        super.onResume()
        codingView.resume()
    }

    override fun onStart() {
        super.onStart()
        // Resume is called right after start, so the view is resumed whenever onStart runs.
        codingView.start()
        codingView.resume()
    }

    override fun setSelectedPosition(i: Int) {
        super.setSelectedPosition(i)
        // The alpha is set to 136, about 53% opacity, which makes this text dimmer than
        // GlobalViewPlugin's 204.
        codingView.setTextColor(ColorUtils.setAlphaComponent(i, 136))
    }
}
