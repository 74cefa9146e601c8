package com.ss.berris.u

import android.content.Context
import com.ss.berris.analytics.Analytics

/**
 * Analytics events under the app's obfuscated name: e logs an event, f an event with a value.
 */
object b {

    @JvmStatic
    fun e(context: Context, event: String) = Analytics.logEvent(context, event)

    @JvmStatic
    fun f(context: Context, event: String, value: String) = Analytics.logEvent(context, event, value)
}
