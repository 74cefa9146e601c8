/*
 * Wraps a BillingClient for one activity. startPurchase stores one pending callback and launches
 * the store flow, and the client's result listener passes the outcome to that callback. release
 * ends the connection and drops the activity, after which startPurchase returns false.
 */
package billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback

/**
 * The purchase connection of a screen; released with the screen.
 */
class BillingManager(activity: Activity) {
    private var activity: Activity? = activity
    private var callback: PurchaseItemCallback? = null
    private val client = BillingClient(activity) { code, purchases ->
        val done = callback
        callback = null
        // Only the first purchase in the list is reported; an OK code with an empty or null list
        // counts as cancelled.
        val purchase = purchases?.firstOrNull()
        if (code == BillingClient.OK && purchase != null) {
            done?.onPurchasesUpdated(PurchaseItem(purchase.sku, purchase.purchaseToken))
        } else {
            done?.onPurchaseCancelled(null, code)
        }
    }

    /**
     * False when the store's purchase flow could not start; then no callback follows.
     */
    fun startPurchase(sku: String, callback: PurchaseItemCallback): Boolean {
        val host = activity ?: return false
        this.callback = callback
        if (client.launchBillingFlow(host, sku) != BillingClient.OK) {
            // Clearing the callback on a failed launch keeps a stray later result from reaching
            // it.
            this.callback = null
            return false
        }
        return true
    }

    fun isPurchased(sku: String): Boolean = client.queryPurchases().any { it.sku == sku }

    fun release() {
        client.endConnection()
        activity = null
    }
}
