/*
 * Logs each ad step as an analytics event named AdS_ plus the ad space number, with the step as
 * its value. This groups every space's request, load, display, click and error counts together.
 */
package com.ss.arison

import android.content.Context
import com.ss.berris.analytics.Analytics

/**
 * Counts each step of a banner's life under its ad space, as analytics events.
 */
class AdStats(private val context: Context) {
    private fun log(space: Int, step: String) = Analytics.logEvent(context, "AdS_$space", step)

    fun logRequest(space: Int) = log(space, "request")
    fun logLoad(space: Int) = log(space, "load")
    fun logLoaded(space: Int) = log(space, "loaded")
    fun logReloaded(space: Int) = log(space, "reloaded")
    fun logDeferred(space: Int) = log(space, "deferred")
    fun logDisplay(space: Int) = log(space, "display")
    fun logClick(space: Int) = log(space, "click")
    /**
     * An error also passes its message as a further argument under the same event name.
     */
    fun logError(space: Int, message: String) = Analytics.logEvent(context, "AdS_$space", "error", message)
}
