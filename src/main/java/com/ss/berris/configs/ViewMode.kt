/*
 * Wraps one integer mode value and defines seven numbered mode constants, from zero to six.
 */
package com.ss.berris.configs

class ViewMode(val value: Int) {
    companion object {
        val MODE_0 = 0
        val MODE_1 = 1
        val MODE_2 = 2
        val MODE_3 = 3
        val MODE_4 = 4
        val MODE_5 = 5
        val MODE_6 = 6
    }
}
