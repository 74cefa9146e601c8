package com.ss.berris.themes

import android.content.Context
import com.ss.berris.files.FileHelper
import org.json.JSONObject

class ThemeFiles {

    /**
     * Both readers return null for a null, empty or unparsable file, so callers must handle null.
     */
    companion object ThemeFileReader {
        // Gets the publicSourceDir for the app with the given package name.
        fun getPublicSourceDir(pkg: String, context: Context): String {
            // Throws PackageManager.NameNotFoundException when the package is not installed.
            return context.packageManager.getApplicationInfo(pkg, 0).publicSourceDir
        }

        // Reads the theme.json file and returns it as a JSONObject.
        // Returns null if the file is empty or cannot be parsed.
        fun readThemeJson(context: Context): JSONObject? {
            val contents = FileHelper.readFile(context, "theme.json")
            if (contents != null && contents.isNotEmpty()) {
                try {
                    return JSONObject(contents)
                } catch (e: Exception) {
                    // A parse error is logged, and the method falls through to return null.
                    e.printStackTrace()
                }
            }
            return null
        }

        // Reads the unlocked.json file and returns it as a JSONObject.
        // Returns null if the file is empty or cannot be parsed.
        fun readUnlockedJson(context: Context): JSONObject? {
            val contents = FileHelper.readFile(context, "unlocked.json")
            if (contents != null && contents.isNotEmpty()) {
                try {
                    return JSONObject(contents)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }
    }
}
