package com.ss.arison.plugins

/**
 * Callbacks a plugin uses to resize, translate text and log events.
 */
interface IPluginHost {
    fun setSize(width: Int, height: Int)

    fun translate(str: String): String
    fun trackEvent2(action: String?, label: String?)
}
