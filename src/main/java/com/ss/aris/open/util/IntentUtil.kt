package com.ss.aris.open.util

import android.webkit.MimeTypeMap
import java.util.Locale

object IntentUtil {

    /** The MIME type of a file by its extension; the wildcard type when unknown. */
    @JvmStatic
    fun getMIMEType(path: String): String {
        // No dot gives an empty extension and so the wildcard; lowercase with Locale.ROOT so "PDF"
        // matches "pdf" on any device locale.
        val ext = path.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
    }
}
