package app.interstitial

import android.content.Context
import config.RemoteConfig
import hacker.world.jarvis.ai.R

/**
 * Where ads show: each placement is an id that AdLogger names in its tags. Remote config may turn a
 * placement off ("ad_enabled_<id>") or set the minutes between two of its ads ("ad_interval_<id>").
 */
object AdPlacements {

    fun premiumId() = 1
    fun resumeId() = 2
    fun rewardId() = 3
    fun exitInterstitialId() = 4
    fun applyId() = 5
    fun previewId() = 6
    fun cpFeedPreviewId() = 7
    fun openAdId() = 8
    fun pageId() = 9
    fun configId() = 10
    fun windowId() = 11
    fun bannerId() = 12
    fun cpBannerId() = 13

    val startPlacement = pageId()
    val resumePlacement = resumeId()
    val exitPlacement = exitInterstitialId()
    val highEcpmPlacement = 14
    val backupPlacement = 15
    val rewardedPlacement = 16
    /** Home's interstitials shown here count as "show_iad". */
    val showIadPlacement = startPlacement
    val watchAd = rewardId()
    val themesDialog = applyId()
    val splashPlacement = openAdId()

    private const val defaultIntervalMinutes = 5

    /** The drawer's banner. */
    fun defaultPlacement() = bannerId()

    /** The feed ad in its console window. */
    fun feedAdSpace() = windowId()

    fun isEnabled(context: Context, placement: Int) =
        RemoteConfig().getBoolean(context, "ad_enabled_$placement", true)

    fun intervalMinutes(placement: Int) =
        RemoteConfig().getInt(null, "ad_interval_$placement", defaultIntervalMinutes)

    /**
     * The ad units a placement loads: native ads for the feed and the drawer banner, rewarded
     * video for the rewarded placement, interstitials elsewhere. The waterfalls take ";"-separated
     * "key:unitId" lists.
     */
    fun getAdUnitId(context: Context, placement: Int): String = context.getString(
        when (placement) {
            rewardedPlacement -> R.string.ad_units_rewarded
            feedAdSpace(), defaultPlacement() -> R.string.ad_unit_native
            else -> R.string.ad_units_interstitial
        }
    )
}
