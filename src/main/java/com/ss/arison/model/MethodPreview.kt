package com.ss.arison.model

/** Pairs a method name with a preview string. */
class MethodPreview(val method: String, val preview: String)
