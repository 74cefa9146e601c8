/*
 * Action that does nothing when invoked; one shared object with no state.
 */
package com.ss.berris.home

object NoOpAction : () -> Unit{
    override fun invoke() {
        run()
    }

    fun run() {}
}
