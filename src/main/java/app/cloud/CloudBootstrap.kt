package app.cloud

import android.content.Context
import analytics.firebase.RemoteConfigHelper

/**
 * Start-up values the cloud hands down through remote config.
 */
object CloudBootstrap {

    /**
     * The lowest app version an uploaded theme may ask for, as the server sets it
     * ("upload_min_version"); 0 when the server sets none. A theme with start-up items is bound
     * by it like any other.
     */
    fun minVersionCode(context: Context, startUpItems: String): Int {
        // Read on every call; nothing is cached here.
        return RemoteConfigHelper().getInt("upload_min_version")
    }
}
