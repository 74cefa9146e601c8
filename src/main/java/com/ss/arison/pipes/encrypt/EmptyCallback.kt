/*
 * No-op callback object, passed wherever a callback is required but no action follows.
 */
package com.ss.arison.pipes.encrypt

internal object EmptyCallback : () -> Unit {
    override fun invoke() {

    }
}
