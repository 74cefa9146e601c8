package testing

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Puts a launchable app on the emulated device, as a phone has it: its launcher activity is "<pkg>.Main". */
fun installApp(context: Context, pkg: String, label: String) {
    // The launcher starts "<pkg>.Main". The label is plain text, so no resources are needed.
    val activity = ActivityInfo().apply {
        packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    }
    val pm = shadowOf(context.packageManager)
    pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = activity.applicationInfo })
    // Registering for MAIN with LAUNCHER is what makes the app appear when the launcher queries
    // its list of apps.
    pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ResolveInfo().apply { activityInfo = activity })
}

/** The texts shown in a view and its children. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
