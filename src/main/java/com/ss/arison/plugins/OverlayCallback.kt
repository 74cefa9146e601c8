package com.ss.arison.plugins

import com.ss.aris.open.console.impl.AdvanceConsole

/**
 * An overlay that closes when asked and ignores focus changes.
 */
class OverlayCallback : AdvanceConsole.ViewEventCallback {
    /**
     * Returning true lets the overlay close every time it is asked.
     */
    override fun onViewClosed(): Boolean = true

    override fun onFocusChange(focusGranted: Boolean) {}
}
