package com.ss.berris.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Whether this app is the one Android starts for the home button.
 */
class LaunchHelper(val context: Context) {

    /** 0: no default home chosen, 1: this app, -1: another app. */
    private val homeStatus: Int
        get() {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            val pkg = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    ?.activityInfo?.packageName
            if (pkg == null || "android" == pkg) {
                return 0
            }
            return if (context.packageName == pkg) 1 else -1
        }

    /** True when the home launch is this app's, so a back press on it has nothing to go back to. */
    fun isLaunchHandled(): Boolean = homeStatus == 1
}
