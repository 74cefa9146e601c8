package com.ss.arison.model

/** Wraps a boolean flag. */
class FlagValue(val flag: Boolean)
