package indi.shinado.piping.pipes

import android.content.Context
import android.content.pm.PackageManager

/** Facts about this installation. */
class SystemInfo(private val context: Context) {

    /** The app's version name, "" when it cannot be read. */
    fun getVersionName(): String = try {
        // A null versionName is turned into "", the same as an unknown package.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
