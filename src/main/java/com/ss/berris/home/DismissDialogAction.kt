/*
 * Wraps a dialog so that dismissing it can be passed around as a () -> Unit.
 */
package com.ss.berris.home

import android.app.Dialog

class DismissDialogAction (private val dialog: Dialog) : () -> Unit{
    override fun invoke() {
        dismissDialog()
    }

    fun dismissDialog() {
        dialog.dismiss()
    }
}
