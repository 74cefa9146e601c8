/*
 * Purchase contract. isPremium is true when either the single purchase or VIP holds, and purchase
 * reports its outcome through a PurchaseResult callback.
 */
package com.ss.berris

interface PurchaseManager {

    fun isPurchased() : Boolean
    val isVip : Boolean

    fun isPremium(): Boolean = isPurchased() || isVip

    fun purchase(checkVip : Boolean, forSku: String?, callback : (PurchaseResult) -> Unit)

    enum class PurchaseResult {
        NONE,
        PURCHASED_SINGLE,
        PURCHASED_VIP,
        PURCHASE_CANCELLED,
        PURCHASE_FAILED,
        LOGGED_IN,
        EARN_POINTS
    }

    companion object
}
