package com.ss.aris.open.pipes

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Reads the short link from the service's answer ("url" or "short_url"), keeps it under the long
 * url, and hands it on; any failure hands on the long url instead. The answer comes on the main thread.
 */
class ShortLinkResponseCallback(
        private val cache: SharedPreferences,
        private val url: String,
        private val then: (String) -> Unit
) : Callback {
    /**
     * OkHttp calls back on a worker thread; posting to the main looper lets then touch views.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onFailure(call: Call, e: IOException) {
        main.post { then.invoke(url) }
    }

    override fun onResponse(call: Call, response: Response) {
        val short = try {
            // A missing or non-JSON body throws here and ends in the empty result.
            val json = JSONObject(response.body?.string() ?: "")
            // short_url wins; url is read only when short_url is absent.
            json.optString("short_url", json.optString("url", ""))
        } catch (e: Exception) {
            ""
        }
        // Only a found link is kept, under the long url as key.
        if (short.isNotEmpty()) cache.edit().putString(url, short).apply()
        // The status code is not read: any answer without these fields hands on the long url.
        main.post { then.invoke(short.ifEmpty { url }) }
    }
}
