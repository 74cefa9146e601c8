/*
 * Exposes an action returning Unit? as a plain () -> Unit, discarding its result.
 */
package com.ss.berris.home

class DiscardResultAction (private val action: (() -> Unit?)) : () -> Unit {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        action.invoke()
    }
}
