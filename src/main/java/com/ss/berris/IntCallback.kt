/*
 * Callback interface that delivers one Int value to its implementer.
 */
package com.ss.berris

interface IntCallback {
    fun onValue(int : Int)
}
