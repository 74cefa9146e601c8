package indi.shinado.piping.pipes.system

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * System screens for an app, given its item's executable ("package" or "package,activity").
 */
object AppManager {

    @JvmStatic
    fun uninstall(context: Context, executable: String) {
        // NEW_TASK lets this start from a non-activity context.
        context.startActivity(Intent(Intent.ACTION_DELETE, packageUri(executable))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun info(context: Context, executable: String) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(executable))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Only the part before the first comma is kept, so "pkg,activity" and "pkg" both give
     * package:pkg.
     */
    private fun packageUri(executable: String): Uri =
        Uri.fromParts("package", executable.split(",")[0], null)
}
