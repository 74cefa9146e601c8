package com.ss.berris.home

import android.app.Dialog
import android.view.View

/**
 * Click listener that only closes the dialog; it has the same behaviour as DismissClickListener.
 */
class HomeL0 (private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
