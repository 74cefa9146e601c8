package com.shinado.piping.keyboard

/**
 * An IO helper that draws its own keyboard inside the launcher (rather than the system input
 * method), so showing it can be animated with the results.
 */
interface KeyboardModeHelper
