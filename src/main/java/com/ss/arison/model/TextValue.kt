/*
 * Holds a single string value that cannot be reassigned.
 */
package com.ss.arison.model

class TextValue(val value: String)
