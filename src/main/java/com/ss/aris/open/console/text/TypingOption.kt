package com.ss.aris.open.console.text

/**
 * How text is typed out: [speed] ms per character, [startDelay] ms before the first one,
 * [lineDelay] ms after each line break and [endDelay] ms before the displayed callback runs.
 */
class TypingOption @JvmOverloads constructor(
    val speed: Int = 50,
    val startDelay: Int = 0,
    val lineDelay: Int = 100,
    val endDelay: Int = 200
)
