package com.ss.arison.model

/** Holds a preview string; the integer argument is not stored. */
class PreviewInfo(value: Int, val preview: String)
