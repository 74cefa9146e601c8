package com.ss.berris.home

/**
 * Another no-op action, with the same behaviour as NoOpAction.
 */
object HomeC0 : () -> Unit{
    override fun invoke() {
        run()
    }

    fun run() {}
}
