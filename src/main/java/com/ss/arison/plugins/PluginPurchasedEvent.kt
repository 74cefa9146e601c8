package com.ss.arison.plugins

/**
 * Posted when a locked plugin was unlocked by a purchase.
 */
class PluginPurchasedEvent
