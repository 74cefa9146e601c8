package h

import android.content.Context

/**
 * The app's preferences under its obfuscated name: L1 reads a flag from the app's default
 * preferences file, giving the default when it was never written.
 */
class b {

    fun L1(context: Context, key: String, default: Boolean): Boolean =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .getBoolean(key, default)
}
