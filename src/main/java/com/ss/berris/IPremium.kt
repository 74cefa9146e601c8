package com.ss.berris

/**
 * The host's purchase state as launchers ask it: whether the user paid, and the purchase flow.
 */
interface IPremium {
    fun isPurchased(): Boolean
    fun isPremium(): Boolean = isPurchased()
    fun purchase(checkVip: Boolean, from: String?, callback: (PurchaseManager.PurchaseResult) -> Unit)
}
