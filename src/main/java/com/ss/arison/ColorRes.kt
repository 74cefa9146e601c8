package com.ss.arison

/**
 * The app's colours under the names the files use; each field is the R.color entry of the same name.
 */
object ColorRes {
    @JvmField val blue = R.color.blue
    @JvmField val window_base_color = R.color.window_base_color
}
