package com.ss.arison.model

/** Wraps an integer count. */
class CountValue(val count: Int)
