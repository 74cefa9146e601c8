package billing

import android.content.Context
import com.ss.berris.analytics.Analytics

/**
 * Logs the steps of a purchase, under where it started.
 */
object PurchaseLogger {
    /**
     * The category is "Pur_" plus the source; e.g. source "home" logs under "Pur_home".
     */
    fun log(context: Context?, source: String, action: String) = Analytics.logEvent(context, "Pur_$source", action)
}
