package com.ss.berris.configs.s

/**
 * Whether the running keyboard shows its symbols.
 */
class DisplaySymbolsSetting(val enabled: Boolean)
