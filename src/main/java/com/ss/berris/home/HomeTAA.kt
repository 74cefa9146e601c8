/*
 * Status callback that discards every status it receives; a single shared object.
 */
package com.ss.berris.home

import indi.shinado.piping.bridge.IConfigBridge

object HomeTAA : (IConfigBridge.Status) -> Unit {
    override fun invoke(p1: IConfigBridge.Status) {
        ignoreStatus(p1)
    }

    fun ignoreStatus(it: IConfigBridge.Status) {

    }
}
