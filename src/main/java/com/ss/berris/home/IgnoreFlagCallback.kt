/*
 * Boolean callback that ignores its argument; one shared object with no state.
 */
package com.ss.berris.home

object IgnoreFlagCallback : (Boolean) -> Unit{
    override fun invoke(p0: Boolean) {
        handleFlag(p0)
    }

    fun handleFlag(p0: Boolean) {}
}
