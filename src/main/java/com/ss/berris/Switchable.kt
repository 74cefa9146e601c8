/*
 * Exposes an enabled state and accepts listeners that receive a Boolean.
 */
package com.ss.berris

interface Switchable {
    val isEnabled : Boolean
    fun observe(listener : (Boolean) -> Unit)
}
