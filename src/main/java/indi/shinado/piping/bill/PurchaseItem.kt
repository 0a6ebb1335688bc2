package indi.shinado.piping.bill

/**
 * One purchase of a SKU, with the store's order id and token.
 */
class PurchaseItem(val skuId: String, val orderId: String, val token: String) {
    var price = ""
    var isActive = false

    companion object {
        /** Purchase record states; CODE_CANCELLED is the mapped code of the store's "user cancelled". */
        const val CODE_SUCCEED = 1
        const val CODE_CANCELLED = -11
        const val ERROR_CODE_INVALID_ID = -201
    }
}
