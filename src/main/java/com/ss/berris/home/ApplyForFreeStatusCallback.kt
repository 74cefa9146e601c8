/*
 * Narrows any status down to two outcomes for the wrapped callback: APPLIED passes through
 * unchanged.
 */
package com.ss.berris.home

import indi.shinado.piping.bridge.IConfigBridge

class ApplyForFreeStatusCallback (private val callback: ((IConfigBridge.Status) -> Unit)) : (IConfigBridge.Status) -> Unit {
    override fun invoke(it: IConfigBridge.Status) {
        applyStatus(it)
    }

    fun applyStatus(it: IConfigBridge.Status) {
        if (it == IConfigBridge.Status.APPLIED) {
            callback.invoke(IConfigBridge.Status.APPLIED)
        } else {
            // Every other status, NONE included, is reported as AD_NOT_DISPLAYED.
            callback.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED)
        }
    }
}
