package com.ss.arison.plugins

/**
 * Told which plugin id the user picked for a slot.
 */
interface PluginSelectListener {
    /**
     * Called with the slot being filled and the chosen plugin id.
     */
    fun onPluginSelected(slot: Int, id: Int)
}
