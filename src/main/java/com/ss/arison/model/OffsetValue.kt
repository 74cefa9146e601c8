package com.ss.arison.model

/** Wraps an offset value. */
class OffsetValue(val offset: Int)
