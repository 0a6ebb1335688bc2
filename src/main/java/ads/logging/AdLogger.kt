/*
 * Records ad lifecycle events, each as a placement tag plus an event name. Every typed method
 * passes a fixed event word to logEvent, which writes a debug line and, when a Context was
 * supplied, also sends an "AL5" analytics event carrying the tag and the word. Each ById variant
 * first turns an integer placement id into a tag through resolveId, so integer and string callers
 * produce the same event format. The only state is the optional context.
 */
package ads.logging

import android.content.Context
import app.interstitial.AdPlacements
import com.ss.common.Logger

class AdLogger(private val context: Context?) {

    fun logValueById(name: Int, value: String) {
        // Unlike the other ById methods, the event word comes from the caller rather than being
        // fixed.
        logEvent(resolveId(name), value)
    }

    fun logEvent(id: String, value: String) {
        Logger.d("AdLogs", "${id}_$value")
        // A null context still writes the debug line but sends nothing to analytics.
        if (context != null) AnalyticsManager.sendEventWithParams(context, "AL5", id, value)
    }

    fun logCallShowById(id: Int) {
        logCallShow(resolveId(id))
    }

    fun logCallShow(id: String) {
        logEvent(id, "callShow")
    }

    fun logClickById(id: Int) {
        logClick(resolveId(id))
    }

    fun logClick(id: String) {
        logEvent(id, "click")
    }

    fun logDisplayById(id: Int) {
        logDisplay(resolveId(id))
    }

    fun logDisplay(id: String) {
        logEvent(id, "display")
    }

    fun logDisOnRById(id: Int) {
        logDisOnR(resolveId(id))
    }

    fun logDisOnR(id: String) {
        logEvent(id, "disOnR")
    }

    fun logFailById(id: Int, msg: String) {
        logFail(resolveId(id), msg)
    }

    fun logFail(id: String, msg: String) {
        // Analytics receives only the plain "fail" event, while the failure message goes only to
        // the debug log.
        logEvent(id, "fail")
        Logger.d("AdLogs", "${id}_fail: $msg")
    }

    fun logForceShowById(id: Int) {
        logForceShow(resolveId(id))
    }

    fun logForceShow(id: String) {
        logEvent(id, "forceShow")
    }

    fun logLoadById(id: Int) {
        logLoad(resolveId(id))
    }

    fun logLoad(id: String) {
        logEvent(id, "load")
    }

    fun logNotAvailableById(id: Int) {
        logNotAvailable(resolveId(id))
    }

    fun logNotAvailable(id: String) {
        logEvent(id, "notAvailable")
    }

    fun logPausedById(id: Int) {
        logPaused(resolveId(id))
    }

    fun logPaused(id: String) {
        logEvent(id, "paused")
    }

    fun logRestoreFById(id: Int) {
        logRestoreF(resolveId(id))
    }

    fun logRestoreF(id: String) {
        logEvent(id, "restoreF")
    }

    fun logSucceedById(id: Int) {
        logSucceed(resolveId(id))
    }

    fun logSucceed(id: String) {
        logEvent(id, "succeed")
    }

    /**
     * The companion lets resolveId and the tag getters be called without a logger instance.
     */
    companion object AdEventIdResolver {
        private val goPremiumTag = "GoPremiumDialog"
        private val homeBannerTag = "HomeBanner"
        private val rewardTag = "RewardIT"
        private val vpnBannerTag = "VPN_HomePageBanner"
        private val pollResultTag = "PollResultInterstitial"
        private val homepagePreloadTag = "HomepageInterstitialPreload"
        private val prayTimeSiteTag = "PrayTimeViewInterstitialOnSite"
        private val prayTimeHomeTag = "PrayTimeViewInterstitialAtHome"
        private val activityTag = "XActivity"

        fun getPremiumTag(): String {
            return goPremiumTag
        }

        fun getRewardTag(): String {
            return rewardTag
        }

        // Maps an ad placement id to its log tag; unknown ids are logged as the number itself.
        fun resolveId(id: Int): String {
            val placement = AdPlacements

            // The map is rebuilt on each call from the current placement ids. If two placements
            // return the same id, toMap keeps the later pair, so that tag wins.
            return arrayOf(
                placement.premiumId() to getPremiumTag(),
                placement.resumeId() to "resume",
                placement.rewardId() to getRewardTag(),
                placement.exitInterstitialId() to "ExitInt",
                placement.applyId() to "apply",
                placement.previewId() to "preview",
                placement.cpFeedPreviewId() to "cpFeedPrv",
                placement.openAdId() to "openAd",
                placement.pageId() to "ArisPage",
                placement.configId() to "config",
                placement.windowId() to "window",
                placement.bannerId() to "banner",
                placement.cpBannerId() to "cpBanner"
            ).toMap()[id] ?: id.toString()
        }
    }


}
