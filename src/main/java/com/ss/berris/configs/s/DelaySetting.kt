package com.ss.berris.configs.s

/**
 * Delay as a plain Int; no unit is fixed here and zero or negative values are accepted as given.
 */
class DelaySetting(val value: Int)
