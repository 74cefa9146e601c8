package com.ss.arison

/**
 * The app's styles under the names the files use; each field is the R.style entry of the same name.
 */
object StyleRes {
    @JvmField val MGDialog = R.style.MGDialog
}
