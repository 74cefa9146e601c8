package com.ss.common.base

import androidx.appcompat.app.AppCompatActivity
import com.ss.common.Logger

/** A screen of the app: logs under its class name. */
open class BaseActivity : AppCompatActivity() {

    fun log(msg: String) {
        Logger.d(javaClass.simpleName, msg)
    }

    fun logMessage(msg: String) = log(msg)
}
