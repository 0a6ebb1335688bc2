package indi.shinado.piping.bill;

import java.util.List;

/** The purchases the store holds for the user, or null when they could not be read. */
public interface PurchaseHistoryCallback {
    void onPurchasesUpdated(List<PurchaseItem> purchases);
}
