package com.ss.arison.model

/** Wraps an index value. */
class IndexValue(val index: Int)
