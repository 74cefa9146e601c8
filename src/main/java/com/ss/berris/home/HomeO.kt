/*
 * On click, logs startVIP and asks home's billing manager to buy the SKU. A false return logs
 * failedVIP. The purchase callback is a HomeOA that holds this listener.
 */
package com.ss.berris.home

import android.app.Dialog
import android.view.View
import billing.PurchaseLogger
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.bill.SkuItem

class HomeO(val home: Home, val source: String, private val item: SkuItem, val dialog: Dialog, val userInfo: UserInfo) : View.OnClickListener {
    override fun onClick(p0: View?) {
        PurchaseLogger.log(home, source, "startVIP")
        if (!home.billingManager.startPurchase(item.sku, HomeOA(this))) {
            PurchaseLogger.log(home, source, "failedVIP")
        }
    }
}
