// Stands in for Google Play Billing's BillingClient (com.android.billingclient:billing 4.x), a
// service that cannot be had here. It answers as Play does for a user who has paid nothing: it
// connects, lists each SKU asked for (with no price, which only the store knows), reports no
// purchase, and every purchase flow ends cancelled by the user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    /**
     * Only code among the tests sets this (and sets it back): while it is true a purchase flow
     * completes as paid and the purchases made so far are reported. The app never sets it.
     */
    public static boolean paidForTests = false;

    /** Purchases completed while paid, for this process: what Play would hold for the account. */
    private static final List<Purchase> purchases = new ArrayList<>();

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    /** Each SKU asked for, of the type asked for; the price is left empty. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) list.add(new SkuDetails(sku, params.getSkuType(), ""));
        handler.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    private static List<Purchase> owned(String skuType) {
        List<Purchase> list = new ArrayList<>();
        if (paidForTests) {
            for (Purchase p : purchases) if (p.type.equals(skuType)) list.add(p);
        }
        return list;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> list = owned(skuType);
        handler.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Purchase p : owned(skuType)) list.add(new PurchaseHistoryRecord(p.getSkus(), p.getPurchaseToken()));
        handler.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list));
    }

    /** The flow opens (OK); it then ends cancelled by the user, or, while paid, with the purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails sku = params.getSkuDetails();
        if (!paidForTests) {
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            Random r = new Random();
            String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                    r.nextInt(10000), r.nextInt(10000), r.nextInt(10000), r.nextInt(100000));
            Purchase p = new Purchase(sku.getSku(), sku.getType(), orderId, UUID.randomUUID().toString());
            purchases.add(p);
            List<Purchase> list = new ArrayList<>();
            list.add(p);
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), list));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = find(params.getPurchaseToken());
        if (p != null) p.acknowledged = true;
        handler.post(() -> l.onAcknowledgePurchaseResponse(result(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.getPurchaseToken());
        if (p != null) purchases.remove(p);
        handler.post(() -> l.onConsumeResponse(result(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
    }

    private static Purchase find(String token) {
        for (Purchase p : owned(SkuType.INAPP)) if (p.getPurchaseToken().equals(token)) return p;
        for (Purchase p : owned(SkuType.SUBS)) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }
}
