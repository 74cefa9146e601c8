/*
 * On click, dismisses the dialog first and then reports false to the callback. The clicked view is
 * ignored.
 */
package com.ss.berris.home

import android.app.Dialog
import android.view.View

class DismissWithFalseClickListener (private val dialog: Dialog, private val callback: ((Boolean) -> Unit)) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss(); callback.invoke(false)
    }
}
