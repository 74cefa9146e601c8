package com.ss.arison.dock

/**
 * Posted when the user skips the rest of the tutorial.
 */
class SkipAllEvent
