/*
 * Each public method passes a kind word ("event", "click", "action", "launch", "report",
 * "property", "resume", "pause"), an event name and its params to log, which writes a single
 * Logger.d line. For example, logEvent(ctx, "AdA_3", "request") prints "event AdA_3: request".
 */
package com.ss.berris.analytics

import android.content.Context
import com.ss.common.Logger

/**
 * The app's event log: every event, user property and screen pause/resume goes to the debug log
 * under one tag, as "event: param, param".
 */
object Analytics {
    private const val TAG = "Analytics"

    /**
     * Null params are dropped before joining. If all are null, no colon is written: logEvent(ctx,
     * "x") prints "event x", and a label without a value prints "event x: label".
     */
    private fun log(kind: String, event: String?, vararg params: String?) {
        val values = params.filterNotNull()
        Logger.d(TAG, if (values.isEmpty()) "$kind $event" else "$kind $event: ${values.joinToString(", ")}")
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context?, event: String, value: String? = null, label: String? = null) =
            log("event", event, value, label)

    @JvmStatic
    fun logEventValue(context: Context?, event: String, key: String, value: String) = log("event", event, key, value)

    @JvmStatic
    fun logClickEvent(context: Context?, event: String, action: String, value: String) = log("click", event, action, value)

    /**
     * The prefix and name are joined with no separator, so a null name prints as the text "null"
     * after the prefix.
     */
    @JvmStatic
    fun logDetailedEvent(context: Context?, prefix: String, input: String?, name: String?) = log("event", prefix + name, input)

    @JvmStatic
    fun logAction(context: Context?, action: String) = log("action", action)

    @JvmStatic
    fun logLaunch(context: Context?, event: String, from: String, orientation: String) = log("launch", event, from, orientation)

    @JvmStatic
    fun report(context: Context?, event: String?) = log("report", event)

    @JvmStatic
    fun setUserProperty(context: Context?, name: String, value: String) = log("property", name, value)

    /**
     * The name and key become one property name joined by a dot, for example "theme.color".
     */
    @JvmStatic
    fun setNestedUserProperty(context: Context?, name: String, key: String, value: String) = log("property", "$name.$key", value)

    /**
     * The logged name is the simple class name of the context, so two screens of the same class
     * share one name.
     */
    @JvmStatic
    fun onResume(context: Context) = log("resume", context.javaClass.simpleName)

    @JvmStatic
    fun onPause(context: Context) = log("pause", context.javaClass.simpleName)
}
