package indi.shinado.piping.bill

interface PurchaseItemCallback {
    fun onPurchaseCancelled(item: PurchaseItem?, code: Int)

    fun onPurchasesUpdated(item: PurchaseItem)
}
