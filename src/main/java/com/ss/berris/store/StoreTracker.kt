/*
 * Forwards store events to Analytics with a "TH5_" or "pro_" prefix plus the from tag, so from
 * "home" gives "TH5_home".
 */
package com.ss.berris.store

import android.content.Context
import com.ss.berris.analytics.Analytics

object StoreTracker {

    fun logTh5(context: Context, from: String, msg: String) {
        Analytics.logEvent(context, "TH5_$from", msg)
    }

    fun logTh5Click(context: Context, from: String, value: String) {
        Analytics.logClickEvent(context, "TH5_$from", "click", value)
    }

    fun logPro(context: Context, from: String, msg: String) {
        Analytics.logEvent(context, "pro_$from", msg)
    }
}
