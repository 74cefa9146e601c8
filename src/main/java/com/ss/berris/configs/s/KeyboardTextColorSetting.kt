package com.ss.berris.configs.s

/**
 * The keyboard text colour to show on the running keyboard.
 */
class KeyboardTextColorSetting(val value: Int)
