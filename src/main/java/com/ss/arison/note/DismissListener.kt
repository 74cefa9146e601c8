/*
 * Shared dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.ss.arison.note

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
