package com.ss.common

import android.app.Application

/**
 * The application, reachable from code that holds no context.
 */
open class CommonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: CommonApplication

        @JvmStatic
        fun getInstance(): CommonApplication = instance
    }
}
