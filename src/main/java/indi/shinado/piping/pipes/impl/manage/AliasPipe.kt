package indi.shinado.piping.pipes.impl.manage

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.TreeSet

/**
 * The aliases (folder and dock entries): each item's executable is the script of the pipe it
 * stands for, and running it runs that pipe.
 */
open class AliasPipe(id: Int) : SearchablePipe(id) {

    open fun getAllItems(): MutableList<ScriptEntity> {
        return Select().from(ScriptEntity::class.java).orderBy("cIndex ASC").execute()
    }

    override fun load(translator: AbsTranslator?, listener: BasePipe.OnItemsLoadedListener?, timestamp: Int) {
        // Cleared before refilling, so loading again does not duplicate items.
        all.clear()
        getAllItems().forEach {
            putItemInMap(Pipe(id, it.name, translator?.getName(it.name), it.script))
        }
        // Registers once, although load runs again on every start.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        listener?.onItemsLoaded(this, timestamp)
    }

    override fun search(instruction: Instruction): TreeSet<Pipe> {
        // Matches only the instruction's pre part.
        return search(instruction.pre)
    }

    fun addAlias(pipe: Pipe) {
        // The alias stores the original pipe's script; this method only posts it and does not
        // write a row.
        val alias = Pipe(id, pipe.displayName, ScriptConvertor.getScript(pipe))
        alias.basePipe = this
        // Once load has registered this pipe, its own onAppAdded receives this and puts the alias
        // in the map.
        EventBus.getDefault().post(OnAppAddEvent(alias))
    }

    fun removeAlias(pipe: Pipe) {
        // Deletes every stored row with this script, then tells subscribers so the item leaves the
        // map.
        Delete().from(ScriptEntity::class.java).where("script = ?", pipe.executable).execute<ScriptEntity>()
        EventBus.getDefault().post(OnAppRemoveEvent(pipe))
    }

    @Subscribe
    open fun onAppAdded(event: OnAppAddEvent) {
        val pipe = event.pipe ?: return
        // Only aliases with this pipe's id that are not already present are added.
        if (pipe.id == id && !all.contains(pipe)) putItemInMap(pipe)
    }

    @Subscribe
    open fun onAppRemove(event: OnAppRemoveEvent) {
        event.pipe?.let { removeItemInMap(it) }
    }

    override fun execute(pipe: Pipe) {
        // When the script converts to no pipe, nothing runs.
        ScriptExecutor.convert(pipeManager, pipe.executable)?.startExecution()
    }

    override fun acceptInput(pipe: Pipe, input: String, previous: Pipe.PreviousPipes, callback: BasePipe.OutputCallback) {
    }

    override fun getOutput(pipe: Pipe, callback: BasePipe.OutputCallback) {
    }
}
