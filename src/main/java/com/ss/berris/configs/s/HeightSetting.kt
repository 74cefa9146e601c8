/*
 * Holds one read-only Int value in its own wrapper type.
 */
package com.ss.berris.configs.s

class HeightSetting(val value: Int)
