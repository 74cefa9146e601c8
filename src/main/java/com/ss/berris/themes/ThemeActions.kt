/*
 * Helpers used when a Theme2 is chosen. resetIfDefault clears the stored config for the theme with
 * id 0 and announces the reset. checkMinVersion blocks themes that need a newer app and offers a
 * store link. applyTheme hands the theme's config to ThemeApplier and logs the event.
 */
package com.ss.berris.themes

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ss.a2is.termux.R
import com.ss.berris.configs.ThemeApplier
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.analytics.Analytics
import com.ss.common.Logger
import app.cloud.LauncherMenu
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.WebsiteUtil
import org.greenrobot.eventbus.EventBus

object ThemeActions {

    /**
     * Returns true only for id 0, after it removes the package value, resets InternalConfigs and
     * posts ThemeResetEvent; any exception in these steps is caught and the result is false.
     */
    fun resetIfDefault(context: Context, theme: Theme2): Boolean {
        try {
            if (theme.id.toInt() == 0) {
                val configs = InternalConfigs(context, context.packageName)
                val pref = AppPreferences(context)
                pref.removePackageValue(context.packageName)
                configs.reset()

                EventBus.getDefault().post(ThemeResetEvent())
                return true
            }

        } catch (e: Exception) {
        }

        return false
    }

    fun checkMinVersion(context: Context, theme: Theme2): Boolean {
        var vc = AppInfoHelper.getVersionCode()
        // Version codes above 1000 lose their last digit before the comparison, e.g. 4381 becomes
        // 438.
        if (vc > 1000) vc /= 10

        if (vc < theme.minVersionCode) {
            AlertDialog.Builder(context)
                    .setTitle(R.string.title_min_version_requited)
                    .setMessage(R.string.content_min_version_requited)
                    .setPositiveButton(R.string.update, UpdateClickListener(context))
                    .show()
            return false
        } else
            return true
    }

    fun applyTheme(context: Context, theme: Theme2, method: String) {
        ThemeApplier.applyThemeJson(context, theme.config, theme.name, theme.id, method)
        Logger.d("ApplyTheme", "applied: ${theme.name}")
        Analytics.logEvent(context, "apply", theme.name.toString())

    }

    /**
     * Opens the store URL with this package name appended, then closes the dialog.
     */
    class UpdateClickListener(val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val url = AppInfoHelper.getStoreUrl() + context.packageName
            WebsiteUtil.start(context, url)
            dialog.dismiss()
        }

    }
}
