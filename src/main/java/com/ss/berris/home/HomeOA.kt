/*
 * Callback for HomeO's purchase: logs cancelVIP or updateVIP, passes updates to Home with the user
 * info, and dismisses the dialog in both cases.
 */
package com.ss.berris.home

import billing.PurchaseLogger
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback

class HomeOA(val outer: HomeO) : PurchaseItemCallback {

    override fun onPurchaseCancelled(p0: PurchaseItem?, p1: Int) {
        PurchaseLogger.log(outer.home, outer.source, "cancelVIP")
        outer.dialog.dismiss()
    }

    override fun onPurchasesUpdated(p0: PurchaseItem) {
        PurchaseLogger.log(outer.home, outer.source, "updateVIP")
        Home.handlePurchaseResultFrom(outer.home, outer.userInfo, p0)
        outer.dialog.dismiss()
    }
}
