/*
 * Sets the view to GONE when invoked; a null view makes this a no-op.
 */
package com.ss.berris.home

import android.view.View

class HideViewAction (private val view: View?) : () -> Unit{
    override fun invoke() {
        hideView()
    }

    fun hideView() {
        view?.visibility = View.GONE
    }
}
