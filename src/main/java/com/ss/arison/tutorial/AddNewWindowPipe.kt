/*
 * Shows a picker of widget plugins and launches the chosen one. When the pipe's executable is
 * "show_window", it logs an analytics event and shows a tutorial view as an overlay on the
 * console. Tapping that overlay dismisses it and opens the picker. Any other executable opens the
 * picker straight away. The picker is a two-column grid filled from PluginRegistry.getWidgets().
 * Tapping a cell closes the dialog and hands the plugin to select, which builds a script and runs
 * whatever pipe the manager resolves for it.
 */
package com.ss.arison.tutorial

import android.app.Dialog
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.GhostActionPipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.Plugin
import com.ss.arison.plugins.OverlayCallback
import com.ss.berris.analytics.Analytics

class AddNewWindowPipe(id: Int) : GhostActionPipe(id) {
    
    // Runs the widget pipe (id 58) for the chosen plugin
    private fun select(plugin: Plugin) {
        // The plugin's widgetId goes in as the executable, so widgetId 3 gives "?widgetId=3". If
        // getPipeByScript returns null, the `?.` skips startExecution and nothing runs.
        PRI("pipe").addId(58).addExecutable("?widgetId=${plugin.widgetId()}").let {
            pipeManager.getPipeByScript(it.toString())
        }?.startExecution()
    }
    
    private fun selectPlugins() {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_plugin)
        dialog.show()
        val view = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        view.layoutManager = GridLayoutManager(context, 2)
        val btnPremium = dialog.findViewById<View>(R.id.btn_go_premium)
        
        // The premium button from the shared dialog layout is always hidden in this picker.
        btnPremium.visibility = View.GONE
        val previewAdapter = PluginPreviewAdapter(R.layout.item_plugin_preview)
        previewAdapter.setNewData(PluginRegistry.getWidgets())
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // The dp value is converted to pixels once per decoration. If dip2px yields 10 px,
            // each cell gets 10 px on top and 5 px on each side, so neighbouring columns sit 10 px
            // apart.
            private val spacing = DisplayUtil.dip2px(context, 5f).toFloat()
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })
        view.adapter = previewAdapter
        view.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // BaseQuickAdapter.getItem returns null for a position outside the data, so such a
                // tap leaves the dialog open and selects nothing.
                val data = previewAdapter.getItem(position)
                if (data != null) {
                    dialog.dismiss()
                    select(data)
                }
            }
        })
    }
    
    // Not offered on typed input: the pipe is run by its script.
    override fun search(instruction: Instruction?): Pipe? = null

    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        // A null pipe or a null executable becomes "", which falls through to the else branch and
        // opens the picker without the tutorial.
        val executable = pipe?.getExecutable() ?: ""
        if (executable == "show_window") {
            Analytics.logEvent(context, "widget", "show_window")
            val view = LayoutInflater.from(context).inflate(R.layout.layout_add_new_window_tutorial, null)
            
            // The cast throws if the console is not an AdvanceConsole.
            val overlay = (console as AdvanceConsole).displayOverlay(view, pipe, 100, 100, OverlayCallback())
            
            // The whole tutorial view is the tap target; the overlay is dismissed before the
            // picker dialog is shown.
            view.setOnClickListener {
                overlay.dismiss {
                }
                selectPlugins()
            }
            
        } else {
            selectPlugins()
        }
    }
}
