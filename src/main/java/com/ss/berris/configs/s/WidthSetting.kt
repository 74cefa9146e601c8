package com.ss.berris.configs.s

/**
 * Width as a plain Int; no unit or bounds are checked in this class.
 */
class WidthSetting(val value: Int)
