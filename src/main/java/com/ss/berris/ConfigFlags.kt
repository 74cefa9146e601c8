package com.ss.berris

/**
 * Marks a launcher whose basic configuration (console, results, sounds) the settings page may
 * change.
 */
interface ConfigFlags
