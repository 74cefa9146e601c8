package com.ss.berris.impl.drag

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback

/**
 * Reordering of folder and dock items: dragged on long press, never swiped away.
 */
class FolderDragCallback(adapter: BaseItemDraggableAdapter<*, *>) : ItemDragAndSwipeCallback(adapter) {
    /**
     * Returning false turns off swiping, so a sideways gesture never removes an item.
     */
    override fun isItemViewSwipeEnabled(): Boolean = false
}
