/*
 * Exercises the premium purchase dialog against BillingClient. Each test starts with the client
 * reset and grants the SKU it expects. buy() then opens the dialog, taps purchase and drains the
 * main looper before the results are checked.
 */
package billing

import android.app.Activity
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.ss.a2is.termux.R
import com.ss.berris.PurchaseManager.PurchaseResult
import com.ss.berris.impl.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PremiumDialogTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Collects every PurchaseResult the dialog reports, so the assertion also catches a second
     * report or a missing one.
     */
    private val results = ArrayList<PurchaseResult>()

    @Before
    fun noStore() = BillingClient.reset()

    private fun buy() {
        PremiumDialog.showPurchase(activity, "applyTheme", null) { results.add(it) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_purchase).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPurchaseTheStoreConfirmsMakesThePremiumUser() {
        BillingClient.grant(BillingInfo.instance.sku)
        buy()
        assertEquals(listOf(PurchaseResult.PURCHASED_VIP), results)
        // The purchase must also leave the premium flag stored in AppPreferences.
        assertTrue(AppPreferences(activity).isPremiumVip)
    }
}
