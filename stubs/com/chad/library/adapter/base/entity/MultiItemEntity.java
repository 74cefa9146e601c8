// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library), which no registry serves.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which layout it takes. */
public interface MultiItemEntity {
    int getItemType();
}
