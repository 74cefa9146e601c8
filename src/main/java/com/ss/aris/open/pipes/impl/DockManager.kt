/*
 * Adds a Pipe to the dock as a DockItem stored through ActiveAndroid, then announces it with a
 * DockItemAddedEvent on the default EventBus.
 */
package com.ss.aris.open.pipes.impl

import android.content.Context

import com.activeandroid.query.Select
import com.ss.aris.open.pipes.entity.Pipe

import indi.shinado.piping.pipes.impl.manage.DockItem
import indi.shinado.piping.pipes.impl.manage.ScriptEntity

import java.io.UnsupportedEncodingException

import org.greenrobot.eventbus.EventBus

class DockManager(val context: Context) {

    @Throws(UnsupportedEncodingException::class)
    fun add(p: Pipe) {
        val dockItem = DockItem(ScriptConvertor.getScript(p), p.displayName).apply {
            // An index of 0 is treated as unset and replaced by the current ScriptEntity row
            // count.
            if (index == 0) index = Select().from(ScriptEntity::class.java).count()
            donotClearResults = p.donotClearResults()
            hasResult = p.hasResult()
        }
        save(dockItem)
        EventBus.getDefault().post(DockItemAddedEvent(p))
    }

    fun save(entity: DockItem) {
        // Rows are unique by script, so a duplicate is not saved, yet add still posts the event.
        if (!Select().from(DockItem::class.java).where("script = ?", entity.script).exists()) {
            entity.save()
        }
    }
}
