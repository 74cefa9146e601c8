package billing

import android.content.Context
import com.ss.berris.analytics.Analytics

/**
 * Logs the steps of the unlock and earn-points flows.
 */
object EventTracker {
    /**
     * Every event goes under the "EP" category.
     */
    fun logEvent(context: Context?, event: String) = Analytics.logEvent(context, "EP", event)
}
