package com.ss.common

import android.util.Log

/**
 * App-wide debug log; silent unless shouldLog is set (debug builds).
 */
object Logger {
    @JvmField
    var shouldLog = false

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (shouldLog) Log.d(tag, msg ?: "null")
    }
}
