/*
 * Listener with a single onComplete notification for finished work.
 */
package com.ss.arison

public interface Callback {

    public fun onComplete()
}
