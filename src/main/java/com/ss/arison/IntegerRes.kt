package com.ss.arison

/**
 * The app's integers under the names the files use; each field is the R.integer entry of the same name.
 */
object IntegerRes {
    @JvmField val slot1_default_id = R.integer.slot1_default_id
    @JvmField val slot2_default_id = R.integer.slot2_default_id
    @JvmField val slot3_default_id = R.integer.slot3_default_id
    @JvmField val slot4_default_id = R.integer.slot4_default_id
}
