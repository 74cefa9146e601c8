/*
 * Holds one read-only Int value, with no validation or range check.
 */
package com.ss.berris.configs.s

class IntSetting(val value: Int)
