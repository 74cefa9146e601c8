package com.ss.berris.configs.s

/**
 * The keyboard button colour to show on the running keyboard.
 */
class KeyboardButtonColorSetting(val value: Int)
