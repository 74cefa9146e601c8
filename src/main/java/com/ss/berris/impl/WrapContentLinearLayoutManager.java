package com.ss.berris.impl;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout manager the console lists use; the list takes the height (or width) of its
 * items, as LinearLayoutManager measures them.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing to LinearLayoutManager. Orientation and reverse layout are passed through
     * unchanged.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
