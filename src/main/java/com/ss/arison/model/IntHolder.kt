package com.ss.arison.model

/** Takes an integer value that is not stored. */
class IntHolder(value: Int)
