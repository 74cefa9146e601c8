package com.ss.arison.plugins

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.ss.aris.open.console.Console

// MINIMAL FORMS for the launcher chain (issue 7) while PluginPresenter.kt and PluginRegistry.kt
// (issue 6) are out of the build: an empty frame per slot. Delete this file when those join.

open class PluginPresenter(val context: Context, val console: Console, val id: Int) {
    fun onCreate() {}
    fun createView(consoleStyle: Int): View = FrameLayout(context)
    fun attachEvents() {}
    fun setSelectedPosition(color: Int) {}
    fun start2(then: () -> Unit) = then()
    fun onPause() {}
    fun onResume() {}
    fun updatePreview(key: Int, theme: Int) {}
    fun tryLock(locked: Boolean) {}
    fun unlock(from: String, then: () -> Unit) = then()
}

object PluginRegistry {
    fun getPreinstalledIds(): List<Int> = listOf(25, 10, 9, 38, 39, 7, 2, 29, 30, 31, 35, 36, 37, 40, 41)

    fun createPlugin(slot: Int, pluginId: Int, context: Context, console: Console, wrapper: android.view.ViewGroup?): PluginPresenter =
        PluginPresenter(context, console, pluginId)
}

/** Minimal pipe 58: runs "?widgetId=N" as a no-op until issue 6's PluginsPipe opens the plugin. */
class PluginsPipe(id: Int) : com.ss.aris.open.pipes.action.SimpleActionPipe(id) {
    override fun getDisplayName() = "plugins"
    override fun getResults(instruction: com.ss.aris.open.pipes.entity.Instruction?): Collection<com.ss.aris.open.pipes.entity.Pipe> = emptyList()
    override fun doExecute(pipe: com.ss.aris.open.pipes.entity.Pipe?, callback: com.ss.aris.open.pipes.BasePipe.OutputCallback?) {}
}
