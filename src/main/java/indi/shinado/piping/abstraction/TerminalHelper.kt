package indi.shinado.piping.abstraction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.berris.terminal.TerminalActivity

/**
 * Opens one of the app's own pages in the terminal host: 1 the configuration page, 2 the theme
 * store.
 */
object TerminalHelper {
    private val pages = mapOf(
        1 to "com.ss.berris.configs.ConfigFragment",
        2 to "com.ss.berris.themes.ThemeStoreFragment"
    )

    fun go(context: Context, page: Int, flags: Int) = go(context, null, page, null, flags)

    fun go(context: Context, title: String?, page: Int, args: Bundle?, flags: Int) {
        val fragment = pages[page] ?: return
        val intent = Intent(context, TerminalActivity::class.java)
            .putExtra("fragment", fragment)
            .putExtra("args", args)
            .putExtra("title", title)
            .addFlags(flags)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
