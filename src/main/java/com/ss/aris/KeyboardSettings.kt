package com.ss.aris

/**
 * A keyboard look: the colours, the style, the input method and whether symbols show; by default the
 * launcher's own keyboard as it first comes.
 */
data class KeyboardSettings(
    val buttonColor: Int = 0x33FFFFFF,
    val background: Int = 0,
    val textColor: Int = 0xFFFFFFFF.toInt(),
    val inputMethod: Int = 0,
    val style: Int = 0,
    val displaySymbols: Boolean = true
)
