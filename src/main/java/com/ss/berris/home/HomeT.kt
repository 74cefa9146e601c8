/*
 * Handles a PurchaseResult by clearing home's purchasing flag first and then branching on it.
 * Successful outcomes stop there. A failed purchase shows a campaign tagged purchaseFailed, with
 * HomeTA as its callback. Any other result runs the free-method check.
 */
package com.ss.berris.home

import analytics.firebase.RemoteConfigHelper
import com.ss.berris.PurchaseManager.PurchaseResult

class HomeT (val home: Home, val source: String) : (PurchaseResult) -> Unit {
    override fun invoke(it: PurchaseResult) {
        handleStatus(it)
    }

    fun handleStatus(it: PurchaseResult) {
        home.setPurchasing(false)
        when (it) {
            PurchaseResult.PURCHASED_VIP, PurchaseResult.PURCHASED_SINGLE, PurchaseResult.EARN_POINTS -> {
            }

            PurchaseResult.PURCHASE_FAILED -> {
                home.campaignHelper.showCampaign(
                        RemoteConfigHelper.campaignVipFailed2, "purchaseFailed", HomeTA(this))
            }

            else -> {
                // HomeTB acts only if this check reports NONE.
                Home.checkFreeMethodFrom(home, source, HomeTB(this))
            }
        }
    }
}
