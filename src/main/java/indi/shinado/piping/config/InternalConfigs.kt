package indi.shinado.piping.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Minimal form (engine worktree): the settings the pipes read, kept in SharedPreferences. The
 * fuller class of the configuration area replaces this file.
 */
class InternalConfigs @JvmOverloads constructor(context: Context, packageName: String = context.packageName) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("internal_configs_$packageName", Context.MODE_PRIVATE)

    var consoleStyle: Int
        get() = prefs.getInt("consoleStyle", 0)
        set(value) = prefs.edit().putInt("consoleStyle", value).apply()
}
