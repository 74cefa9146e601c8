package com.ss.berris.configs.s

/**
 * Colour packed into one Int, so any 32-bit value, including negative ones, is accepted.
 */
class ColorSetting(val value: Int)
