/*
 * Click listener that dismisses the given dialog, regardless of which view was clicked.
 */
package com.ss.arison.dock

import android.app.Dialog
import android.view.View

internal class DismissDialogClickListener(
        private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
