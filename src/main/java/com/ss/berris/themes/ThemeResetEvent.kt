package com.ss.berris.themes

/** Posted when the default theme was restored: the launcher goes back to its default look. */
class ThemeResetEvent
