package indi.shinado.piping.bridge

import android.view.View
import android.view.ViewGroup

/**
 * What the home offers the store, reward and campaign pages: the themes dialog, watching an ad
 * to unlock, redeeming a code and campaign banners.
 */
interface ICampaignBridge {

    fun displayThemes(from: String)

    fun displayThemes(from: String, recyclerView: View, then: (purchased: Boolean) -> Unit)

    fun watchAdToUnlock(from: String, preview: String, showThemes: Boolean, then: (IConfigBridge.Status) -> Unit)

    fun store()

    fun redeem(code: String)

    fun displayCampaign(
        parent: ViewGroup, key: String, from: String, showAdInstead: Int,
        onSucceed: () -> Unit, onFailed: () -> Unit, onClicked: () -> Unit
    )
}
