package com.ss.aris.open.util

import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

object HttpUtil {

    /**
     * One client shared by every call, built on the first post.
     */
    private val client by lazy { OkHttpClient() }

    /** Sends the request in the background; the callback hears the response or the failure. */
    @JvmStatic
    fun post(request: Request, callback: Callback) {
        // The callback runs on an OkHttp worker thread, not the main thread.
        client.newCall(request).enqueue(callback)
    }
}
