package com.ss.common

/**
 * The application whose outside SDKs report when they are ready.
 */
abstract class DefaultApplication : CommonApplication() {

    abstract val isInitiated: Boolean

    companion object {
        @JvmStatic
        fun getInstance(): DefaultApplication = CommonApplication.getInstance() as DefaultApplication
    }
}
