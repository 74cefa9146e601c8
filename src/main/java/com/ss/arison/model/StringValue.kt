package com.ss.arison.model

/** Wraps a string value. */
class StringValue(val value: String)
