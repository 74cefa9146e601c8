package com.ss.arison.model

/** Holds two boolean values. */
class BooleanPair(val first: Boolean, val second: Boolean)
