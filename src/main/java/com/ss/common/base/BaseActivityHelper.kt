package com.ss.common.base

import android.app.Activity
import android.view.WindowManager

/**
 * Window set-up every screen of the app shares: content drawn under a translucent status bar.
 */
object BaseActivityHelper {

    @JvmStatic
    fun init(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
