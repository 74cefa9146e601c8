package indi.shinado.piping.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/**
 * Facts about the app hosting the launcher code.
 */
object HostUtils {

    /** The version code of the host app, 0 when it cannot be read. */
    @JvmStatic
    fun getHostVersionCode(context: Context): Int = try {
        // The long version code is narrowed to Int by keeping its low 32 bits.
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
