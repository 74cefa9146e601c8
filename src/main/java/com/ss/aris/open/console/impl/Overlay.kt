package com.ss.aris.open.console.impl

/**
 * A view shown over the console; dismiss removes it and then runs [then].
 */
interface Overlay {
    fun dismiss(then: () -> Unit)

    /**
     * Something a display can show in place of a plain view.
     */
    interface IDisplayable
}
