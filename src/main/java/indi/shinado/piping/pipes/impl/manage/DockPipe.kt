package indi.shinado.piping.pipes.impl.manage

import com.activeandroid.query.Select
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.DockItemAddedEvent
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
     */
    @Subscribe
    fun onDockItemAdded(event: DockItemAddedEvent){
        all.add(event.item)
    }
}
