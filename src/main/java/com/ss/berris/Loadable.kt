/*
 * Contract for objects that report readiness and can be reset.
 */
package com.ss.berris

interface Loadable {
    fun isReady(): Boolean
    fun reset()
}
