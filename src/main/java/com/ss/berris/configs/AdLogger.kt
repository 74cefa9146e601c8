/*
 * Sends an ad-related message to analytics as an event with one fixed name.
 */
package com.ss.berris.configs

import android.content.Context
import com.ss.berris.analytics.Analytics

object AdLogger {
    fun logAd(context: Context, msg: String) {
        Analytics.logEvent(context, "Ad4", msg)
    }
}
