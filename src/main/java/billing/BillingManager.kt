package billing

import android.app.Activity

/**
 * The purchase connection of a screen; released with the screen.
 */
class BillingManager(activity: Activity) {
    private var activity: Activity? = activity

    fun release() {
        activity = null
    }
}
