package indi.shinado.piping.bill

/**
 * A completed purchase: the sku bought and the store's token for it.
 */
class PurchaseItem(val sku: String, val token: String)
