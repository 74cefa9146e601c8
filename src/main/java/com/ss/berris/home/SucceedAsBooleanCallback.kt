/*
 * Turns success or failure into true or false for the callback, dropping the path and error text.
 */
package com.ss.berris.home

import indi.shinado.piping.saas.ISucceedCallback

class SucceedAsBooleanCallback (private val callback: ((Boolean) -> Unit)) : ISucceedCallback{
    override fun onSucceed(path: String) {
        callback.invoke(true)
    }

    override fun onFail(error: String) {
        callback.invoke(false)
    }
}
