package com.ss.common.util

import kotlin.random.Random

/**
 * Random whole numbers between two bounds, given in either order: from the lower one (included) up
 * to the higher one (left out).
 */
object RandomUtils {

    @JvmStatic
    fun nextInt(bound1: Int, bound2: Int): Int {
        val low = minOf(bound1, bound2)
        val high = maxOf(bound1, bound2)
        return low + Random.nextInt(high - low)
    }

    @JvmStatic
    fun between(bound1: Int, bound2: Int): Int = nextInt(bound1, bound2)
}
