package com.ss.arison.plugins

/**
 * Callbacks a plugin uses to resize, translate text and log events.
 */
interface IPluginHost : PluginSelectListener {
    fun setSize(width: Int, height: Int)

    // A pick puts plugin id in the slot: setSize(slot, id) is how the host swaps a slot.
    override fun onPluginSelected(slot: Int, id: Int) = setSize(slot, id)

    fun translate(str: String): String
    fun trackEvent2(action: String?, label: String?)
}
