/*
 * Callback that does nothing; the store hands it to the campaign banner.
 */
package com.ss.berris.themes

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
