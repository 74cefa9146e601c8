package com.ss.berris.analytics

import android.content.Context

/**
 * Logs each step of an ad's life (request, load, error, display, click) under its ad space.
 */
class AdAnalysis(private val context: Context?) {

    /**
     * All steps of one space share one event name, e.g. space 3 logs "AdA_3" with "request".
     */
    private fun log(space: Int, step: String) = Analytics.logEvent(context, "AdA_$space", step)

    fun onRequest(space: Int) = log(space, "request")

    fun onLoaded(space: Int) = log(space, "loaded")

    fun onReady(space: Int) = log(space, "ready")

    /**
     * The message goes in as the label after "error".
     */
    fun onError(space: Int, message: String) = Analytics.logEvent(context, "AdA_$space", "error", message)

    fun onPending(space: Int) = log(space, "pending")

    fun onDisplay(space: Int) = log(space, "display")

    fun onClick(space: Int) = log(space, "click")

    fun onAvailabilityChecked(space: Int) = log(space, "checked")
}
