/*
 * Immutable wrapper holding a single script string.
 */
package com.ss.arison

class ScriptValue(val script:String)
