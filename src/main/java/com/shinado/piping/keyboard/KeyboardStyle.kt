package com.shinado.piping.keyboard

/** A look of the built-in keyboard, shown in pickers by its preview image. */
class KeyboardStyle(val style: Int, private val previewRes: Int) {
    fun previewResId(): Int = previewRes
}
