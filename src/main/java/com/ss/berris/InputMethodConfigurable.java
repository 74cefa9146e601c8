package com.ss.berris;

/**
 * Marks a launcher whose input method (built-in keyboard or the system's) follows the user's
 * setting or the device language, rather than always the built-in keyboard.
 */
public interface InputMethodConfigurable {
}
