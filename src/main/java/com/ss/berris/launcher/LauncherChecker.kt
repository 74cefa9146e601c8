package com.ss.berris.launcher

import android.content.Context
import com.ss.berris.utils.LaunchHelper

/**
 * Tells whether this app is the launcher the HOME intent resolves to.
 */
class LauncherChecker(private val context: Context) {

    /**
     * Asked again on every call, so a change of default launcher is seen at once.
     */
    fun isDefaultLauncher(): Boolean = LaunchHelper(context).isLaunchHandled()
}
