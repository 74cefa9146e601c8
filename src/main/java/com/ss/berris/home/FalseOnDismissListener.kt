/*
 * Reports false to the callback whenever the dialog is dismissed, by any route.
 */
package com.ss.berris.home

import android.content.DialogInterface

class FalseOnDismissListener (private val callback: ((Boolean) ->  Unit)) : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        callback.invoke(false)
    }
}
