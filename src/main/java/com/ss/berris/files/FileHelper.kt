package com.ss.berris.files

import android.content.Context
import java.io.File

object FileHelper {

    /** The text of the named file in the app's files folder, or null when there is none. */
    @JvmStatic
    fun readFile(context: Context, name: String): String? {
        val file = File(context.filesDir, name)
        // A missing name or a folder gives null. The text is read as UTF-8.
        return if (file.isFile) file.readText() else null
    }
}
