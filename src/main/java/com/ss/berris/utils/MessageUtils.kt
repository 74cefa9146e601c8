package com.ss.berris.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MessageUtils {

    /** Opens the url in the app that handles it; nothing happens when no app does. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** Whether the text is a web address (http, https or a bare host). */
    @JvmStatic
    fun isValidUrl(url: String): Boolean = android.util.Patterns.WEB_URL.matcher(url).matches()

    /** A short name for a web address: its host without "www.", e.g. "en.wikipedia.org". */
    @JvmStatic
    fun getTitle(url: String): String {
        val host = Uri.parse(if (url.contains("://")) url else "http://$url").host ?: url
        return host.removePrefix("www.")
    }
}
