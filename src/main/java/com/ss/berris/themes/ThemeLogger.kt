/*
 * Sends theme-loading messages to Analytics under the loadTheme event, with the message as
 * parameter f.
 */
package com.ss.berris.themes

import android.content.Context
import com.ss.berris.analytics.Analytics

object ThemeLogger {

    private val TAG = "loadTheme"

    fun logThemeEvent(context: Context, message: String) {
        Analytics.logEvent(context, TAG, "f", message)
    }
}
