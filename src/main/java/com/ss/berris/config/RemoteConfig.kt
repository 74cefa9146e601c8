package com.ss.berris.config

import org.json.JSONObject
import analytics.firebase.RemoteConfigHelper

class RemoteConfig {

    companion object {

        // Returns the entry stored under the given index in the remote JSON config, or null
        fun getValue(index: Int) : String? {
            // A missing key, unparsable JSON or any other failure all give null, so callers cannot
            // tell them apart.
            return try {
                JSONObject(RemoteConfigHelper().getString(RemoteConfigHelper.themeDownloadUrls)).let {
                    // Keys are the index as text, e.g. index 3 reads key "3".
                    if (it.has(index.toString()))
                        it.getString(index.toString())
                    else
                        null
                }
            } catch (e : Exception) {
                null
            }
        }
    }
}
