/*
 * Holds the shared tutorial tag and logs tutorial events under it through Analytics.
 */
package com.ss.berris.tutorial

import android.content.Context
import com.ss.berris.analytics.Analytics

object TutorialAnalytics {
    val TAG = "TTRL2"

    fun logEvent(context: Context, msg: String) {
        Analytics.logEvent(context, TAG, msg)
    }
}
