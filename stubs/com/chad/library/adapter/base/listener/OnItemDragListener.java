// Stand-in for BaseRecyclerViewAdapterHelper's OnItemDragListener (com.chad.library), which no registry serves.
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Told by a BaseItemDraggableAdapter when a drag starts, moves an item, is dragged along and ends. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);

    /** dX, dY: how far the dragged item has moved from its place. */
    void onItemDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
