// Stand-in for the ItemTouchHelper that this project imports from BaseRecyclerViewAdapterHelper's package
// (com.chad.library), which no registry serves: AndroidX's helper under that name.
package com.chad.library.adapter.base;

public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    public ItemTouchHelper(Callback callback) {
        super(callback);
    }
}
