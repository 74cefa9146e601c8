package com.ss.aris.open.console.text

/**
 * Travels with a line still to be typed: how to type it and whom to tell once it is shown.
 */
class AutoTypeTag(val callback: OnMessageDisplayedCallback?, val option: TypingOption)
