package indi.shinado.piping.bill;

import java.util.List;

/**
 * A store's billing, as the premium dialogs use it: list SKUs with their prices and start a
 * purchase.
 */
public interface IBillManager {

    void onResume();

    void onPause();

    void querySkuDetails(List<String> skuList, String skuType, SkusQueryCallback callback);

    /** Returns whether the purchase flow started; the callback tells how it ended. */
    boolean startPurchase(String skuId, PurchaseItemCallback callback);
}
