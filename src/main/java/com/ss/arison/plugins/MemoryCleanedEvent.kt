package com.ss.arison.plugins

/**
 * Posted when the memory clean overlay has finished.
 */
class MemoryCleanedEvent
