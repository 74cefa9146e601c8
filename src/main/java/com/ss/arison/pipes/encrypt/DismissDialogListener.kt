/*
 * Shared dialog click handler that dismisses the dialog whose button was pressed.
 */
package com.ss.arison.pipes.encrypt

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
