/*
 * Keeps the shared SKU ids, product type strings and store-formatted prices in one companion
 * object. The price, token and order-id fields are mutable and stay empty until something sets
 * them. primarySku pairs the original VIP SKU with originalPrice, and secondarySku pairs the
 * discounted one with discountPrice.
 */
package app.billing

class PremiumSkus {
    companion object {
        val monthlySubSku = "premium_monthly_sub"
        /**
         * Holds the same string as monthlySubSku.
         */
        val monthlySubSkuId = "premium_monthly_sub"
        val yearlySubSku = "premium_yearly_sub"

        val subsType = "subs"
        val inappType = "inapp"

        val singleDiscountSku = "premium_single_discount"
        val singleSku = "premium_single"
        val vipSku = "premium_vip"
        val vipOriginalSku = "premium_vip_original"
        val vipDiscountSku = "premium_vip_discount"
        val vipPlusSku = "premium_vip_plus"
        val vipPlusDiscountSku = "premium_vip_plus_discount"

        // prices as the store formats them, once queried
        var discountPrice = ""
        var originalPrice = ""
        var singlePrice = ""
        var vipPrice = ""
        var cachedToken = ""
        var cachedOrderId = ""

        /** The full-price and discounted VIP SKUs, whose prices the home screen loads at start. */
        fun primarySku() = vipOriginalSku
        fun secondarySku() = vipDiscountSku
        /**
         * Both SKUs that the primary and secondary helpers return are reported as in-app products.
         */
        fun skuType() = inappType
        fun setPrimaryPrice(price: String) { originalPrice = price }
        fun setSecondaryPrice(price: String) { discountPrice = price }
    }
}
