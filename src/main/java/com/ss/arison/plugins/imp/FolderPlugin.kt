/*
 * Shows the alias pipes from the host's pipe manager in a four-column grid and runs a pipe when
 * its cell is tapped. loadPipes fills the adapter once the console is ready and leaves some
 * entries out. EventBus handlers then add or remove single pipes, and an EmptyHolder event reloads
 * the whole list. themeColor is shared between setSelectedPosition and the adapter's convert, and
 * a full rebind applies a new color to every cell.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.EmptyHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter
import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import org.greenrobot.eventbus.Subscribe

class FolderPlugin(context: Context, console: Console, group: ViewGroup?) : PluginPresenter(context, console, group) {

    private lateinit var recyclerView: RecyclerView

    private var themeColor = Color.WHITE

    /**
     * Binding throws ClassCastException unless each cell's root view is a FolderItemLayout and the
     * host console is an AdvanceConsole.
     */
    private val pipeAdapter = object: BaseQuickAdapter<Pipe, BaseViewHolder>(R.layout.item_folder_pipe) {
        override fun convert(helper: BaseViewHolder, item: Pipe) {
            val view = helper.itemView as FolderItemLayout
            val basePipe = item.basePipe
            item.displayIcon(view, themeColor)
            view.labelView.text = item.displayName
            view.labelView.typeface = ( console as AdvanceConsole).typeface
            view.labelView.setTextColor(themeColor)
        }
    }

    override fun createContentView(parent: ViewGroup): View {
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_folder, parent, false)
        recyclerView = root.findViewById(R.id.recyclerView)
        recyclerView.adapter = pipeAdapter
        recyclerView.layoutManager = GridLayoutManager(hostContext, 4)

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // getItem returns null for a position outside the data, and then the tap is
                // ignored.
                val pipe = pipeAdapter.getItem(position)?: return
                pipe.startExecution()
            }
        })
        return root
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // Reads contentView, so this must run after the content view has been created.
        contentView.findViewById<View>(R.id.title_bar).setBackgroundColor(position)
        themeColor = position
        pipeAdapter.notifyDataSetChanged()
    }

    override val title: String get() {
        return "sys/user/folder"
    }

    private fun loadPipes() {
        // A null manager ends the load quietly, but a non-null manager of another type throws on
        // the cast.
        val pipeManager = hostConsole.pipeManager as AbsPipeManager? ?: return

        val buildInPipe = pipeManager.getBasePipeById(PipeManager.ALIAS_ID) as AliasPipe?

        buildInPipe?: return

        val pipes = buildInPipe.all

        // Removing through the iterator avoids ConcurrentModificationException while the list is
        // being walked.
        val each = pipes.iterator()
        while (each.hasNext()) {
            val next = each.next()
            val converted = ScriptExecutor.convert(pipeManager, next.executable)
            // An entry whose executable converts to a pipe with id 101 is dropped. Entries whose
            // conversion returns null stay in the list.
            if (converted != null && converted.id == 101) {
                each.remove()
            }
        }

        // The default pipe is dropped too, and remove does nothing if it is not in the list.
        pipes.remove(buildInPipe.defaultPipe)

        // Replaces whatever the adapter held rather than appending to it.
        pipeAdapter.setNewData(pipes)
    }

    @Subscribe
    fun onAppAddEvent(event: OnAppAddEvent) {
        // Events that carry no pipe are ignored.
        event.pipe?: return
        pipeAdapter.addData(event.pipe)
    }

    @Subscribe
    fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        event.pipe?: return
        pipeAdapter.remove(event.pipe)
    }

    @Subscribe
    fun onIconPackAppliedEvent(emptyHolder: EmptyHolder) {
        // Empties the grid, then rebuilds it from the pipe manager, so every cell is bound again.
        pipeAdapter.clear()
        loadPipes()
    }

    override fun onStart() {
        super.onStart()
        // The load runs in this callback so that it reads the pipe manager only once the console
        // is ready.
        hostConsole.waitUntilReady {
            loadPipes()
        }
    }
}
