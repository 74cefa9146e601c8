/*
 * Adapts a Kotlin lambda to Runnable; run() calls it directly on the caller's thread.
 */
package com.ss.berris.home

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
