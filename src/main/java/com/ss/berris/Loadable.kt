package com.ss.berris

/**
 * Something whose readiness can be checked and cleared with reset.
 */
interface Loadable {
    val isReady : Boolean
    fun reset()
}
