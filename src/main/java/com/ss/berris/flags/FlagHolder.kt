/*
 * Holds one boolean flag that both accessors return unchanged.
 */
package com.ss.berris.flags

class FlagHolder(val enabled: Boolean) {
    val value: Boolean get() = enabled

    fun isPremium(): Boolean = enabled
}
