package com.ss.berris.configs.s

/**
 * Holds a single on/off flag; the value is fixed once constructed and has no default.
 */
class BoolSetting(val enabled: Boolean)
