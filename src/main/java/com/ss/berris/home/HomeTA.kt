/*
 * Runs the free-method check for HomeT's home and source, ignoring its status.
 */
package com.ss.berris.home

class HomeTA (val outer: HomeT) : () -> Unit {
    override fun invoke() {
        showRetry()
    }

    fun showRetry() {
        Home.checkFreeMethodFrom(outer.home, outer.source, HomeTAA)
    }
}
