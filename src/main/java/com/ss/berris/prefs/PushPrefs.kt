package com.ss.berris.prefs

import android.content.Context

/**
 * Push settings: whether a push may be shown inside the running launcher instead of as a system
 * notification.
 */
class PushPrefs(context: Context) {

    private val prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE)

    /**
     * True when never set, so in-app pushes are on by default.
     */
    fun isInAppPushEnabled(): Boolean = prefs.getBoolean("in_app_push", true)
}
