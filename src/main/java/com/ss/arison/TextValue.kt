/*
 * Immutable wrapper holding a single text string.
 */
package com.ss.arison

class TextValue(val text:String)
