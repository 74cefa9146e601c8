package com.ss.arison

/**
 * The app's strings under the names the files use; each field is the R.string entry of the same name.
 */
object StringRes {
    @JvmField val agent_located = R.string.agent_located
    @JvmField val memory_analysis = R.string.memory_analysis
    @JvmField val memory_cleaning = R.string.memory_cleaning
    @JvmField val memory_cleared = R.string.memory_cleared
}
