package com.ss.aris.open

import com.activeandroid.ActiveAndroid
import com.ss.common.DefaultApplication

/**
 * Base application of the open console framework: starts the pipes' database; the app sets initiated once its
 * SDKs are ready.
 */
open class OpenDefaultApplication : DefaultApplication() {

    /**
     * False until the app sets it; isInitiated reads it directly.
     */
    var initiated = false

    override val isInitiated: Boolean
        get() = initiated

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, once for each process.
        ActiveAndroid.initialize(this)
    }
}
