package indi.shinado.piping.config

import android.content.Context
import android.content.SharedPreferences

/**
 * The launcher's own settings, kept in SharedPreferences; unset values fall back to the defaults
 * the resources give.
 */
class InternalConfigs(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("internal_configs", Context.MODE_PRIVATE)

    //================================= campaigns: display counts and last display times

    fun getCampaignDisplayTimes(key: String): Int = prefs.getInt("cp_times_$key", 0)

    fun getCampaignLastDisplayTime(key: String, default: Long = 0L): Long = prefs.getLong("cp_last_$key", default)

    /** Records a display now; returns the display count including this one. */
    fun updateCampaignLastDisplayTime(key: String): Int {
        val times = getCampaignDisplayTimes(key) + 1
        prefs.edit().putInt("cp_times_$key", times).putLong("cp_last_$key", System.currentTimeMillis()).apply()
        return times
    }
}
