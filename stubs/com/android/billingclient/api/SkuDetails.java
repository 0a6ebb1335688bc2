// Stands in for Google Play Billing's SkuDetails (billing 4.x); see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /** The store's title and description are not known here: the SKU stands for both. */
    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }
}
