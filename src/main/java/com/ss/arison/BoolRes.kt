package com.ss.arison

/**
 * The app's booleans under the names the files use; each field is the R.bool entry of the same name.
 */
object BoolRes {
    @JvmField val isTablet = R.bool.isTablet
    @JvmField val landscape = R.bool.landscape
}
