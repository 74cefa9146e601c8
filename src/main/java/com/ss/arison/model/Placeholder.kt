package com.ss.arison.model

/** Has no usable value. */
class Placeholder {
    /** Always throws [NullPointerException]. */
    val stub: Int
        get() = throw NullPointerException()
}
