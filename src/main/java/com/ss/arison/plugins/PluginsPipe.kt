/*
 * Search pipe that, in load, can list the catalog widgets as items whose executable carries icon
 * and id as query parameters. In execute it parses the id back out, builds that widget's presenter
 * in preview mode, and shows its view in a console overlay until the overlay closes.
 */
package com.ss.arison.plugins

import android.net.Uri
import android.view.View
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import com.ss.berris.impl.AppInfoHelper

class PluginsPipe(id: Int) : SearchablePipe(id) {
    override fun execute(pipe: Pipe?) {
        if (pipe == null) {
            return
        }

        // A missing widgetId becomes 0, and any id of 0 or below ends execution, so only positive
        // ids reach the registry.
        val wid = Uri.parse(pipe.executable).getQueryParameter("widgetId")?.toInt() ?: 0
        if (wid <= 0) {
            return
        }

        // Slot 0 is stored on the presenter, and because wid is positive, no slot default is
        // looked up.
        val plugin = PluginRegistry.createPlugin(0, wid, context, console, null)
        lateinit var view: View

        val adv: AdvanceConsole = console as AdvanceConsole
        // Preview mode is set first, then prepare, createView, colouring and start run in that
        // order before the view goes to the overlay.
        plugin.previewMode = true
        plugin.prepare()
        view = plugin.createView(configurations.consoleStyle)
        val color = if (console is ITextureAris) {
            (console as ITextureAris).themeTextColor
        } else {
            adv.textColor
        }
        plugin.setSelectedPosition(color)
        plugin.start {  }
        // Widget 32 passes -1 where every other widget passes 200.
        adv.displayOverlay(view, pipe, 200, if (wid == 32) -1 else 200, object : AdvanceConsole.ViewEventCallback {
            // Closing the overlay calls release and returns true.
            override fun onViewClosed() = run {
                plugin.release()
                true
            }

            override fun onFocusChange(focus: Boolean) {
            }

        })
    }

    override fun getByValue(value: String?): Pipe? {
        return PRI.parse(value)?.let {
            Pipe(defaultPipe).apply {
                executable = it.executable
            }
        } ?: run {
            null
        }
    }

    override fun getDefaultPipe(): Pipe {
        return Pipe(id).apply {
            basePipe = this@PluginsPipe
        }
    }

    override fun load(param: AbsTranslator?, onItemsLoadedListener: BasePipe.OnItemsLoadedListener?, timestamp: Int) {
        // Items are added only when isOddVersion returns true, but the listener is notified either
        // way.
        if (AppInfoHelper.isOddVersion()) {
            PluginRegistry.getWidgets().forEach {
                putItemInMap(Pipe(id, "widget${it.id}").apply {
                    executable = "?drawable=${it.icon}&widgetId=${it.id}"
                })
            }
        }

        onItemsLoadedListener?.onItemsLoaded(this, timestamp)
    }

    override fun acceptInput(pipe: Pipe?, input: String?, previousPipes: Pipe.PreviousPipes?, outputCallback: BasePipe.OutputCallback?) {
        //do nothing
    }

    override fun getOutput(pipe: Pipe?, outputCallback: BasePipe.OutputCallback?) {
        //do nothing
    }
}
