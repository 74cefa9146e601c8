package app.cloud

import android.app.Activity
import billing.BillingManager

/**
 * The home screen's options menu; reset rebuilds it.
 */
class LauncherMenu(private val activity: Activity, private val billingManager: BillingManager) {

    fun reset() {
        // The system rebuilds the menu through onCreateOptionsMenu the next time it is needed.
        activity.invalidateOptionsMenu()
    }
}
