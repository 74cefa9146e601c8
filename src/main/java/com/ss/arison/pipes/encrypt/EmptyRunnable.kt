/*
 * Runnable whose run does nothing, kept as one shared placeholder task instance.
 */
package com.ss.arison.pipes.encrypt

internal object EmptyRunnable : Runnable {
    override fun run() {

    }
}
