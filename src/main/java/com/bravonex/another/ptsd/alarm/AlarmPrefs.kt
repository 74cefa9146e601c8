/*
 * Forwards alarm-related values and events to Analytics, filing user properties and event values
 * under the fixed name prefsName.
 */
package com.bravonex.another.ptsd.alarm

import android.content.Context
import com.ss.berris.analytics.Analytics

class AlarmPrefs {

    companion object {
        val prefsName = "X2A"
        fun saveValue(context: Context, value: String) {
            Analytics.setUserProperty(context, prefsName, value)
        }

        fun saveKeyValue(context: Context, k: String, v: String) {
            Analytics.setNestedUserProperty(context, prefsName, k, v)
        }

        fun trackEvent(context: Context, event: String) = Analytics.logEvent(context, event)

        /**
         * Unlike trackEvent, this logs under prefsName and passes the action and value as separate
         * arguments.
         */
        fun trackAction(context: Context, action: String, value: String) = Analytics.logEventValue(context, prefsName, action, value)
    }
}
