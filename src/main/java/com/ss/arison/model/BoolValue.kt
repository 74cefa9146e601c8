package com.ss.arison.model

/** Wraps a boolean value. */
class BoolValue(val enabled: Boolean)
