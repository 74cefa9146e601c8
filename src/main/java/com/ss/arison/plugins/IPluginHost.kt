package com.ss.arison.plugins

/**
 * Callbacks a plugin uses to swap a slot's plugin, translate text and log events.
 */
interface IPluginHost : PluginSelectListener {
    fun translate(str: String): String
    fun trackEvent2(action: String?, label: String?)
}
