package indi.shinado.piping.pipes.impl.manage

import com.activeandroid.query.Select
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.DockItemAddedEvent
import com.ss.aris.open.pipes.impl.ScriptConvertor
import org.greenrobot.eventbus.Subscribe
import java.util.TreeSet

class DockPipe(id: Int) : AliasPipe(id) {
    override fun onAppAdded(event: OnAppAddEvent) {

    }

    override fun onAppRemove(event: OnAppRemoveEvent) {

    }

    /**
     * Always empty, so dock entries never show up as search results.
     */
    override fun search(instruction: Instruction): TreeSet<Pipe> {
        return TreeSet()
    }

    /**
     * Dock items load sorted by cIndex in ascending order.
     */
    override fun getAllItems(): MutableList<ScriptEntity> {
        return Select().from(DockItem::class.java).orderBy("cIndex ASC").execute()
    }

    /**
     * Items added later go to the end of the list, whatever their cIndex.
     * Each is held as its stored dock item (the script), as load gives it, so removing or moving
     * it reaches its row.
     */
    @Subscribe
    fun onDockItemAdded(event: DockItemAddedEvent){
        putItemInMap(Pipe(id, event.item.displayName, ScriptConvertor.getScript(event.item)))
    }
}
