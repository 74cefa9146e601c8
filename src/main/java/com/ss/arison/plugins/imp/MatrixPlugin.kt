/*
 * Uses a single MatrixEffect view, created along with the plugin, as its content and ties the
 * effect to the lifecycle: onStart and onResume start it, while onPause and release stop it.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginPresenter

class MatrixPlugin(context: Context, console: Console, parnet: ViewGroup?) :
    PluginPresenter(context,console,parnet) {

    /**
     * Built once per plugin, so every createContentView call returns this same view.
     */
    private val matrixView = MatrixEffect(context, null)

    override fun createContentView(parent: ViewGroup): View {
        return matrixView
    }

    override fun release() {
        super.release()
        matrixView.stop()
    }

    override fun onPause() {
        super.onPause()
        matrixView.stop()
    }

    override fun onResume() {
        super.onResume()
        matrixView.start()
    }

    override fun onStart() {
        super.onStart()
        matrixView.start()
    }

    override val title: String get() {
        return "matrix"
    }
}
