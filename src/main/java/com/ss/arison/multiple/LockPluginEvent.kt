package com.ss.arison.multiple

/**
 * Has no members.
 */
class ThemePreviewUtils
