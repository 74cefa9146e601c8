package com.ss.arison.plugins

/**
 * One registry entry: the plugin id, its preview picture (also its icon) and whether it is free.
 */
data class Plugin(val id: Int, val icon: Int, val isFree: Boolean) {
    /**
     * previewRes and previewImage both return icon, and widgetId returns id.
     */
    val previewRes: Int
        get() = icon

    fun widgetId(): Int = id

    fun previewImage(): Int = icon

    // A free plugin needs no unlocking.
    fun isUnlocked(): Boolean = isFree
}
