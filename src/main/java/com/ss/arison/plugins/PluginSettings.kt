/*
 * Keeps plugin settings as strings and slot assignments as ints in one private SharedPreferences
 * file, where slot N is stored under the key "slotN". toJson relies on that prefix to leave slots
 * out, so a setting key that begins with "slot" would also be left out of the export.
 */
package com.ss.arison.plugins

import android.content.Context
import org.json.JSONObject

class PluginSettings(context: Context) {

    private val prefs =
            context.getSharedPreferences("plugin_settigns", Context.MODE_PRIVATE)

    fun getSetting(key: String): String {
        // A missing key reads as the empty string, never null.
        return prefs.getString(key, "") ?: ""
    }

    // Exports every stored setting except the slot assignments.
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        prefs.all.keys.filter { !it.startsWith("slot") }.forEach { it ->
            jsonObject.put(it, prefs.all[it])
        }
        return jsonObject
    }

    fun getSlot(slot: Int): Int {
        // Returns -1 for a slot that was never assigned.
        return prefs.getInt("slot$slot", -1)
    }

    fun putSetting(key: String, value: String) {
        // apply() updates the in-memory prefs at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply()
    }

    fun setSlot(slot: Int, value: Int) {
        prefs.edit().putInt("slot${slot}", value).apply()
    }

}
