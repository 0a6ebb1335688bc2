// Stands in for Google Play Billing's AcknowledgePurchaseParams (billing 4.x); see BillingClient.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Accepts a missing token; Play's build throws when none was set.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
