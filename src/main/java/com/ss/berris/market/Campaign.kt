package com.ss.berris.market

import android.content.Context
import analytics.firebase.RemoteConfigHelper
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * A campaign as the server lists it: the remote-config value under a key is a JSON array of
 * rows {id, title, content, cta, banner, url, priority, interval (minutes), maxTries,
 * persistent}.
 */
class Campaign(
    val id: String,
    val title: String,
    val content: String,
    val cta: String,
    val banner: String,
    val url: String,
    val priority: Int,
    val interval: Int,
    val maxTries: Int,
    val persistent: Boolean
) : Serializable {

    /**
     * "id" is required: getString throws when it is missing. Missing text fields become "", and
     * maxTries defaults to 1.
     */
    constructor(json: JSONObject) : this(
        json.getString("id"),
        json.optString("title"),
        json.optString("content"),
        json.optString("cta"),
        json.optString("banner"),
        json.optString("url"),
        json.optInt("priority", 0),
        json.optInt("interval", 0),
        json.optInt("maxTries", 1),
        json.optBoolean("persistent", false)
    )

    companion object {
        // The top priority value, 2, ranks above highPriority's 1.
        fun topPriority() = 2

        fun highPriority() = 1

        /** The campaigns listed under the key; none when the value is missing or not a list. */
        fun getCampaigns(context: Context, remoteKey: String): List<Campaign> {
            // When the key is unset, the value is not a JSON array and the list is empty.
            val value = RemoteConfigHelper().getString(remoteKey)
            return try {
                // A single row that is not an object, or has no id, throws. That empties the whole
                // list, not just the bad row.
                val rows = JSONArray(value)
                (0 until rows.length()).map { Campaign(rows.getJSONObject(it)) }
            } catch (e: Exception) {
                emptyList()
            }
        }
    }
}
