/*
 * Declares a value holder whose only method throws NullPointerException each time it is called.
 */
package com.ss.berris.configs

class ConfigValues {
    fun getValue(): Int {
        throw NullPointerException()
    }
}
