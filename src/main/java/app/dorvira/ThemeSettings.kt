/*
 * Reads the campaign theme id list from remote config, falling back to the fixed default ids when
 * it is empty.
 */
package app.dorvira

import android.content.Context
import com.ss.a2is.termux.R
import analytics.firebase.RemoteConfigHelper

/**
 * Same parsing as DorviRaNotifier.getAppliedThemeIds but reads the campaign key.
 */
class ThemeSettings {
    companion object {

        val prefs = RemoteConfigHelper()

        private val defaultThemeIds = listOf(151, 158, 150, 152, 132, 153, 156, 157, 146, 147, 148, 149)

        fun getAppliedThemeIds(context: Context): MutableList<Int> {
            val s = prefs.getString(RemoteConfigHelper.campaignThemeIds)
            if (s.isEmpty()) {
                return defaultThemeIds.toMutableList()
            }
            // Non-integer entries are dropped and this app's own theme_id is removed by value; the
            // default list skips that removal.
            val ids = s.split(";").mapNotNull { try { it.toInt() } catch (e: Exception) { null } }.toMutableList()
            ids.remove(context.resources.getInteger(R.integer.theme_id))
            return ids
        }
    }
}
