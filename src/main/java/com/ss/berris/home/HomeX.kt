package com.ss.berris.home

/**
 * No-op action with the same shape as NoOpAction.
 */
object HomeX : () -> Unit{
    override fun invoke() {
        run()
    }

    fun run() {}
}
