/*
 * Holds one read-only Int value; the wrapper type alone tells it apart.
 */
package com.ss.berris.configs.s

class CountSetting(val value: Int)
