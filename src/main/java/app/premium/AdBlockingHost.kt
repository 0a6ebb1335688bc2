package app.premium

/**
 * The home screen as plugins, widgets and dialogs see it: it knows whether the user is premium
 * (and so sees no ads) and opens the "go premium" dialog, reporting how that ended.
 */
interface AdBlockingHost {

    enum class AdEvent { NONE, LOGGED_IN, PURCHASED_SINGLE, PURCHASED_VIP, PURCHASE_FAILED, PURCHASE_CANCELLED, EARN_POINTS }

    fun goPremium(fromPlugin: Boolean, pluginName: String, onEventResponse: (AdEvent) -> Unit)

    fun isPremium(): Boolean

    fun isAdFree(): Boolean = isPremium()

    fun showPremiumBenefits(fromPlugin: Boolean, from: String, onEventResponse: (AdEvent) -> Unit) =
        goPremium(fromPlugin, from, onEventResponse)
}
