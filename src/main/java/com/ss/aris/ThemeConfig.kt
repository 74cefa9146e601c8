/*
 * Holds a theme's settings as immutable values: a wallpaper reference, initial text, five ARGB
 * colors, a typeface file name, and item and extra strings.
 */
package com.ss.aris

class ThemeConfig(
    // default wallpaper is a drawable resource id
    val wallpaper: String = "drawable://2131231669",
    val initText: String = "",
    val titleColor: Int = 0xFF00FF19.toInt(),
    val contentColor: Int = 0xFF00FF19.toInt(),
    val backgroundColor: Int = 0xFF1CFF99.toInt(),
    val hintColor: Int = 0xFF71FFD5.toInt(),
    val highlightColor: Int = 0xFF00FF19.toInt(),
    val typeface: String = "ubuntu.ttf",
    val items: String = "",
    val extras: String = ""
)
