/*
 * Wraps a single Int in an immutable holder with one read-only property.
 */
package com.ss.arison.plugins

class IntValue(val value: Int)
