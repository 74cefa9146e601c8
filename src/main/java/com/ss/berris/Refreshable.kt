/*
 * Contract for any object that can be asked to refresh itself.
 */
package com.ss.berris

interface Refreshable {
    fun refresh()
}
