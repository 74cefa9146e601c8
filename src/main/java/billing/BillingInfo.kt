package billing

/**
 * The premium product: its sku and the price the store gave for it (empty until known).
 */
class BillingInfo private constructor() {
    val sku = "premium_vip"
    var price = ""

    companion object {
        /**
         * A single shared instance, so a price set on it is seen by every dialog.
         */
        val instance = BillingInfo()
    }
}
