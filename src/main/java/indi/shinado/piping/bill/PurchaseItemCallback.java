package indi.shinado.piping.bill;

public interface PurchaseItemCallback {

    void onPurchasesUpdated(PurchaseItem purchase);

    /** code is PurchaseItem.CODE_CANCELLED when the user cancelled, another negative code else. */
    void onPurchaseCancelled(PurchaseItem purchase, int code);
}
