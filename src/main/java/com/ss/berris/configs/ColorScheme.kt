package com.ss.berris.configs

/**
 * The console colours (base text, theme, pipe) and the keyboard button colour picked together.
 */
class ColorScheme(val baseColor: Int, val themeColor: Int, val pipeColor: Int, val buttonColor: Int) {
    // A template is shown in pickers as a swatch of its theme colour.
    fun backgroundColor(): Int = themeColor
}
