/*
 * Launch source with an enabled flag and count, defaulting to true and 1.
 */
package com.ss.berris

class LaunchInfo(val from: String, val enabled: Boolean = true, val count : Int = 1)
