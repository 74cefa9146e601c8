package indi.shinado.piping.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens links and mail drafts in whatever app handles them.
 */
object WebsiteUtil {

    /** Opens the uri; with no app to open it, says so in a toast. */
    @JvmStatic
    fun start(context: Context, url: String) {
        // NEW_TASK lets callers pass an application context, not only an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            // The toast shows the url itself, so the link can still be read.
            Toast.makeText(context, url, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun sendEmail(context: Context, address: String, subject: String, body: String) {
        // SENDTO with a mailto uri offers only apps that handle mail. The address goes in
        // unencoded.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            // With no mail app, the address is shown instead.
            Toast.makeText(context, address, Toast.LENGTH_SHORT).show()
        }
    }
}
