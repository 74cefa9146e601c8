package com.ss.arison.multiple

/**
 * Asks each plugin to show its lock overlay.
 */
class LockPluginEvent
