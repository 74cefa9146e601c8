package com.ss.arison

/**
 * The app's raw sounds under the names the files use; each field is the R.raw entry of the same name.
 */
object RawRes {
    @JvmField val beep = R.raw.beep
}
