/*
 * Immutable pair of an integer code and its text.
 */
package com.ss.arison

class CodedText(val code: Int, val text: String)
