/*
 * Callback used when consuming purchases. Both outcomes only write a log line, so consume results
 * reach no caller.
 */
package app.billing

import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback

internal class ConsumeCallback : PurchaseItemCallback {
    override fun onPurchasesUpdated(purchase: PurchaseItem) {
        BillingLogger.log("consuming onPurchasesUpdated")
    }

    override fun onPurchaseCancelled(purchase: PurchaseItem, code: Int) {
        BillingLogger.log("consuming onPurchaseCancelled")
    }
}
