/*
 * Click listener that removes every child of the given group, whichever view was clicked.
 */
package com.ss.arison.dock

import android.view.View
import android.view.ViewGroup

internal class ClearChildrenClickListener(private val group: ViewGroup) : View.OnClickListener {

    override fun onClick(v: View?) {
        group.removeAllViews()
    }

}
