package com.ss.berris.home

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.ss.berris.utils.LaunchHelper

/**
 * Sending the user to choose this app as the default home.
 */
class HomeSettingsHelper(private val context: Context) {

    /**
     * Same check as LauncherChecker. It is asked again on every call, so a change made in the
     * system settings is seen at once.
     */
    private fun isDefaultHome(): Boolean = LaunchHelper(context).isLaunchHandled()

    /**
     * 1 when this app already is the default home; else opens the home settings and gives -1,
     * or 0 when no settings screen could be opened.
     */
    fun currentHomeState(): Int {
        if (isDefaultHome()) return 1
        // ACTION_HOME_SETTINGS has no handler on some devices. The exception from startActivity is
        // then caught and reported as 0.
        return try {
            // NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            -1
        } catch (e: Exception) {
            0
        }
    }

    /** After the user came back from the settings: 1 when this app is the default home now. */
    fun lastHomeResult(): Int = if (isDefaultHome()) 1 else 0
}
