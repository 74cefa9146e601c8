package com.ss.arison.model

/** Wraps a label string. */
class LabelValue(val value: String)
