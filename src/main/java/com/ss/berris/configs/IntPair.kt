/*
 * Holds two read-only integers, first and second, with no other behaviour.
 */
package com.ss.berris.configs

class IntPair(val first: Int, val second: Int)
