// Stands in for Google Play Billing's PurchaseHistoryRecord (billing 4.x); see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final ArrayList<String> skus;
    private final String purchaseToken;

    PurchaseHistoryRecord(ArrayList<String> skus, String purchaseToken) {
        this.skus = new ArrayList<>(skus);
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
