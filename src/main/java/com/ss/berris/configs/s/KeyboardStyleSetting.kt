package com.ss.berris.configs.s

/**
 * The keyboard style (its index) to show on the running keyboard.
 */
class KeyboardStyleSetting(val value: Int)
