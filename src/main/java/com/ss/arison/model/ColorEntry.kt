package com.ss.arison.model

import com.ss.aris.open.console.functionality.ITextureAris

/** Holds a color together with its [ITextureAris.ColorType]. */
class ColorEntry(val type: ITextureAris.ColorType, val color: Int)
