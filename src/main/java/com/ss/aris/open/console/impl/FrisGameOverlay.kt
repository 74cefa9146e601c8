package com.ss.aris.open.console.impl

/**
 * An overlay window with a title bar that can shrink towards a point and be locked behind a
 * message.
 */
interface FrisGameOverlay : Overlay {
    fun addTitleBar(imgResId: Int, title: String)

    fun minimalize(toX: Int, toY: Int)

    fun lock(title: String, sub: String, onClick: () -> Unit)
}
