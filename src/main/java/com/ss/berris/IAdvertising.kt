package com.ss.berris

/**
 * A host that shows its own advertising: whether it is on, and a watch on each showing
 * (true when one was shown).
 */
interface IAdvertising {
    fun isEnabled(): Boolean
    /**
     * Home answers at once with false, so the callback can run before observe returns.
     */
    fun observe(callback: (Boolean) -> Unit)
}
