// Stand-in for Google Play Billing (com.android.billingclient, not served). There is no store on this
// machine: a purchase flow answers BILLING_UNAVAILABLE and nothing is owned, unless a test's own call
// (grant(sku)) lets the next flow for that sku complete as paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static final Set<String> granted = new HashSet<>();
    /**
     * Static: every client shares these until reset(), whereas Play reads owned purchases from the
     * store.
     */
    private static final List<Purchase> owned = new ArrayList<>();

    private PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the next purchase flow for sku is paid. */
    public static void grant(String sku) {
        granted.add(sku);
    }

    public static void reset() {
        granted.clear();
        owned.clear();
    }

    /** OK when the flow starts; its outcome reaches the listener on the main thread. */
    public int launchBillingFlow(Activity activity, final String sku) {
        if (!granted.remove(sku)) return BILLING_UNAVAILABLE;
        new Handler(Looper.getMainLooper()).post(() -> {
            Purchase purchase = new Purchase(sku, "token-" + sku + "-" + owned.size());
            owned.add(purchase);
            if (listener != null) listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        });
        return OK;
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(owned);
    }

    public void endConnection() {
        listener = null;
    }
}
