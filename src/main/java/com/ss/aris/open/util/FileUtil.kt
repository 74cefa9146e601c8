package com.ss.aris.open.util

import android.content.Context
import java.io.IOException

object FileUtil {

    /** The text of an asset file, or null when there is none. */
    @JvmStatic
    fun getStringFromAssets(context: Context, fileName: String): String? = try {
        // use closes the stream even when reading fails; a missing asset throws an IOException and
        // so gives null.
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }
}
