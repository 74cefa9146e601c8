package com.ss.berris.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Tells whether this app is the launcher the HOME intent resolves to.
 */
class LauncherChecker(private val context: Context) {

    fun isDefaultLauncher(): Boolean {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val homeInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return context.packageName == homeInfo?.activityInfo?.packageName
    }
}
