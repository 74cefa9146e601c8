package com.ss.berris.ads

import android.content.Context

/**
 * Whether an ad of a space may be requested ahead of its display.
 */
object AdPolicy {

    val rules = Rules()

    class Rules {
        // Only the space's remote switch decides; the context is not read.
        fun shouldLoad(context: Context, space: Int): Boolean = AdConfig.isEnabled(space)
    }
}
