/*
 * Click listener that ignores every click, for views that need a handler attached.
 */
package com.ss.arison.pipes.encrypt

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
