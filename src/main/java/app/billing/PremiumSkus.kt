package app.billing

class PremiumSkus {
    companion object {
        val monthlySubSku = "premium_monthly_sub"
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

        var cachedUserId = ""
        var cachedUserName = ""
        var cachedToken = ""
        var cachedOrderId = ""
    }
}
