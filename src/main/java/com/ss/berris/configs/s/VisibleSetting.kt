/*
 * Holds one read-only Boolean flag named enabled, with no default.
 */
package com.ss.berris.configs.s

class VisibleSetting(val enabled: Boolean)
