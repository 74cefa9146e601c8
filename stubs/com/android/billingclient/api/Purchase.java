// Stand-in for Google Play Billing's Purchase (see BillingClient.java).
package com.android.billingclient.api;

/**
 * Takes the sku and token directly, while Play Billing's Purchase parses them from JSON purchase
 * data and a signature.
 */
public class Purchase {
    private final String sku;
    private final String purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
