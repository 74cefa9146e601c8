/*
 * Dismiss listener whose handler does nothing, shared as a single object.
 */
package com.ss.berris.home

import android.content.DialogInterface

object HomeQ0A : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {

    }
}
