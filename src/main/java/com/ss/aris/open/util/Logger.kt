package com.ss.aris.open.util

import android.util.Log

/**
 * Debug log of the open console framework; silent unless shouldLog is set (debug builds).
 */
object Logger {
    /**
     * Off by default, so nothing is logged until the host turns it on.
     */
    @JvmField
    var shouldLog = false

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // A null message logs as the text "null".
        if (shouldLog) Log.d(tag, msg ?: "null")
    }
}
