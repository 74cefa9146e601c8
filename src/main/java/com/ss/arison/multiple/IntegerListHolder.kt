/*
 * Wraps an optional list of integers, which is null by default.
 */
package com.ss.arison.multiple

class IntegerListHolder(
    val items: List<Int>? = null
)
