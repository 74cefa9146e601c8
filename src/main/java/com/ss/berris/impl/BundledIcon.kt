package com.ss.berris.impl

/**
 * An icon in the icon maps: a drawable id and whether the theme colour tints it.
 */
class BundledIcon(val drawableId: Int, val tinted: Boolean)
