/*
 * Wraps a plain Kotlin callback as a CodingTextView done listener.
 */
package com.ss.berris.themes.preview

import com.ss.views.CodingTextView

class InvokeListener(val callback: () -> Unit): CodingTextView.OnDoneListener {
    override fun onDone() {
        callback()
    }

}
