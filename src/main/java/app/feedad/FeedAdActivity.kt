/*
 * Loads, shows and periodically reloads a feed ad in a console overlay. onResume either shows an
 * ad saved while paused or, when isAdAvailable allows, calls loadAd. loadAdInternal waits for app
 * context initialization and blocks concurrent requests, then hands the loaded agent to
 * requestDisplay, or to a delayed redisplay for reload1. displayFeedAd stores the display time,
 * shows the overlay and calls scheduleReload, which starts the next cycle. The flags
 * reloadScheduled, dialogAdDisplayed and visibleCount tie these steps together, and adManager must
 * be set in onCreate before any load.
 */
package app.feedad

import android.os.Bundle
import android.os.Handler
import ads.AdFactory
import ads.AdsAgent
import ads.logging.AdLogger
import ads.logging.AnalyticsManager
import config.RemoteConfig
import info.AppInfo
import app.interstitial.AdPlacements
import app.notify.AppContextProvider
import app.options.FlagPair
import app.premium.AdBlockingHost
import app.res.FileBrowser
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.common.Logger
import org.greenrobot.eventbus.Subscribe

abstract class FeedAdActivity : FileBrowser() {

    /**
     * True while a timed reload or redisplay is pending; it is cleared when the timer fires and
     * stops a second reload1 redisplay from being posted.
     */
    private var reloadScheduled = false
    /**
     * Counts isAdAvailable checks made while an ad overlay is shown, and drops back to 0 once it
     * reaches the max visible value.
     */
    private var visibleCount = 0

    lateinit var adManager: AdLogger
    /**
     * Set when an agent starts loading and cleared in both listener callbacks; while it is true,
     * further loadAdInternal calls return without requesting.
     */
    private var adLoading = false
    private var lastDisplayTime = 0L

    private var feedOverlay: Overlay? = null
    private var dialogAdDisplayed = false
    /**
     * Space of the latest loaded ad, set in the loaded callback and used when logging a display
     * deferred by pause.
     */
    private var adSpace = 0
    /**
     * Loaded ad held while paused so onResume can show it; it is cleared when a new load starts,
     * so a newer request replaces an ad not yet shown.
     */
    private var pendingAd: AdsAgent? = null
    private var ad: AdsAgent? = null
    val remoteConfig = RemoteConfig()
    /**
     * Report key of pendingAd, reused as the event prefix when onResume shows it.
     */
    private var pendingRequest = ""

    /**
     * Seconds between a display and the next reload; 0 or less turns reloading off in
     * scheduleReload. The config key depends on the app flavor.
     */
    private val reloadIntervalSec = remoteConfig.getInt(
        if("a3is" == AppInfo.flavor()) {
            RemoteConfig.feedReloadDelayAlt()
        } else {
            RemoteConfig.feedReloadDelay()
        }
    )

    // 0: reload0, 1: reload1
    private val reloadType = remoteConfig.getInt(
        if("a3is" == AppInfo.flavor()) {
            RemoteConfig.feedReloadModeAlt()
        } else {
            RemoteConfig.feedReloadMode()
        }
    )

    /**
     * Serves reload timers, redisplays and init retries, and all of its callbacks are removed in
     * onDestroy.
     */
    private val handler = Handler()

    /**
     * Timer target for reload mode 0: it clears the scheduled flag before loading with key
     * reload0.
     */
    private fun reloadOnTimer() {
        reloadScheduled = false
        loadAd("reload0")
    }

    private val reloadRunnable = Runnable(::reloadOnTimer)

    /**
     * Runs after each display. Reload type 1 loads at once and lets the loaded callback delay the
     * display. Other types delay the load itself, e.g. 30 seconds posts reloadRunnable after 30000
     * ms.
     */
    private fun scheduleReload() {
        logDebug("scheduleReload")
        if (reloadIntervalSec > 0) {
            if(reloadType == 1) {
                loadAd("reload1")
            } else {
                trackEvent("sc_reload")
                reloadScheduled = true
                handler.postDelayed(reloadRunnable, reloadIntervalSec * 1000L)
            }
        }
    }

    /**
     * When paused, the ad and its key are kept so onResume can show them instead of loading again.
     */
    private fun requestDisplay(reportKey: String, ad: AdsAgent) {
        if (!isPaused()) {
            displayFeedAd(reportKey, adSpace, ad)
        } else {
            trackEvent(reportKey + "_paused")
            pendingRequest = reportKey
            pendingAd = ad
            adManager.logPausedById(adSpace)
        }
    }

    /**
     * Does nothing when ad free. A previous overlay is dismissed before feedOverlay is replaced,
     * and the display time is stored under ad_space_<space>, which isAdAvailable reads to enforce
     * intervals.
     */
    private fun displayFeedAd(reportKey: String, adSpace: Int,  interstitial: AdsAgent) {
        if(isAdBlocked())
            return

        prepareAdContainer()

        feedOverlay?.dismiss {}

        trackEvent("${reportKey}_display")
        lastDisplayTime = System.currentTimeMillis()

        configurations.updateCampaignLastDisplayTime("ad_space_${adSpace}")

        adManager.logDisplayById(adSpace)

        dialogAdDisplayed = true

        // The overlay size values and the style from remote config are passed through as given;
        // the impression event fires from the view's own callback.
        feedOverlay = displayOverlay(
            interstitial.createView(this, null, RemoteConfig().getInt(RemoteConfig.feedAdStyle()),
                { trackEvent("${reportKey}_impression") }),
            "system feed",
            300,
            -2,
            object : AdvanceConsole.ViewEventCallback {
                // Clearing dialogAdDisplayed makes the next availability check use the plain
                // minimum interval; closing an ad is also when the premium prompt may appear.
                override fun onViewClosed() : Boolean {
                    dialogAdDisplayed = false
                    maybeShowPremiumPrompt("feedAd")

                    return true
                }

                override fun onFocusChange(focused: Boolean) { }
            }
        )

        scheduleReload()
    }

    abstract fun prepareAdContainer()
    open fun onAdFailed() {}
    open fun onAfterResume() {}

    /**
     * While an ad is shown, each call bumps visibleCount: reaching max resets it and needs no
     * wait, and otherwise the reload interval applies. With no ad shown, the placement's minimum
     * interval applies. Example: minInterval 5, no ad shown and a last display 7 minutes ago gives
     * length 7 >= 5, so the result is true if the space is enabled and not ad free.
     */
    private fun isAdAvailable(adSpace: Int = AdPlacements.feedAdSpace(), max: Int = remoteConfig.getInt(RemoteConfig.feedAdMaxVisible()),
                        reload: Int = remoteConfig.getInt(RemoteConfig.feedAdReloadInterval())):Boolean {
        // time intervals between two ads
        val aor = AdPlacements
        val minInterval = aor.intervalMinutes(adSpace)
        var interval = minInterval
        if(dialogAdDisplayed) {
            visibleCount++
            if(visibleCount >= max) {
                /**
                 * reset
                 */
                visibleCount = 0
                /**
                 * no interval needed before next display
                 */
                interval = 0
            } else {
                interval = reload
            }
        }

        // With no stored time, now is stored, so elapsed time starts at 0 and an ad is only
        // available at once when the interval is 0.
        var lastDisplayTime = configurations.getCampaignLastDisplayTime("ad_space_${adSpace}", 0)
        /**
         * initialization if no display time has been recorded yet
         */
        if(lastDisplayTime == 0L) {
            lastDisplayTime = System.currentTimeMillis()
            configurations.updateCampaignLastDisplayTime("ad_space_${adSpace}")
        }

        val past = System.currentTimeMillis() - lastDisplayTime
        // A clock set backwards makes past negative, and -1 then fails any interval of 0 or more.
        val length = if(past< 0) -1L else past / (60 * 1000)

        val adBlocked = (this as AdBlockingHost).isAdFree()
        val adEnabled = aor.isEnabled(this, adSpace)
        val acceptable = length >= interval

        // These branches only send analytics labels and do not change the result.
        if (acceptable) {
            if(dialogAdDisplayed) {
                if(visibleCount == 0) {
                    AnalyticsManager.sendEventWithLabel(this, "loadFAd", "maxV")
                } else {
                    AnalyticsManager.sendEventWithLabel(this, "loadFAd", "reload")
                }

            } else {
                AnalyticsManager.sendEventWithLabel(this, "loadFAd", "load")
            }

        } else {
            if(dialogAdDisplayed) {
                AnalyticsManager.sendEventWithLabel(this, "noFAd", "displayed")

            } else {
                AnalyticsManager.sendEventWithLabel(this, "noFAd", "notDisplayed")
            }
        }

        val rc = !adBlocked && adEnabled && acceptable
        logDebug("ad available: blocked[$adBlocked], type[$adSpace], visible[$visibleCount], " +
                        "MAX[$max], RELOAD[$reload], INTERVAL[$minInterval], hasDialogAdDisplayed[$dialogAdDisplayed], " +
                        "enabled[$adEnabled], length[$length], interval[$interval] -> $rc")
        return rc
    }

    /**
     * Always targets the feed ad space. For reload1, the loaded ad is held in ad and shown after
     * reloadIntervalSec unless a redisplay is already pending. Every other key displays it at
     * once, or saves it while paused.
     */
    private fun loadAd(reportKey: String) {
        val adAgent = AdFactory.factory.createAgent()

        val adPlacements = AdPlacements
        val space = adPlacements.feedAdSpace()
        loadAdInternal(reportKey,
            adAgent,
            space,
            adPlacements.getAdUnitId(this, space), { interstitial ->
                this@FeedAdActivity.adSpace = space
                if("reload1" == reportKey) {
                    if(reloadScheduled) {
                        logDebug("already scheduled")
                    } else {
                        reloadScheduled = true
                        ad = interstitial
                        
                        trackEvent("sc_redisplay")
                        getHandler().postDelayed({
                            this@FeedAdActivity.onScheduledReload(reportKey, interstitial)
                        }, reloadIntervalSec * 1000L)
                    }
                } else {
                    requestDisplay(reportKey, interstitial)
                }
            },
            {
                logDebug("onFeedAdFailed")
                onAdFailed()
            })
    }

    /**
     * Skipped when the activity is stopped, in which case the ad is neither shown nor kept
     * pending.
     */
    private fun onScheduledReload(reportKey: String, ad: AdsAgent) {
        reloadScheduled = false
        if (!isStopped()) {
            requestDisplay(reportKey, ad)
        }
    }

    /**
     * While the app context is not initialized, the same call is retried every 1000 ms on handler,
     * with no retry limit.
     */
    private fun loadAdInternal(reportKey: String, adAgent: AdsAgent?, adSpace: Int, reqId: String,
                               onAdLoaded: (AdsAgent) -> Unit, onLoadError: () -> Unit) {
        if (!AppContextProvider.getInstance().isInitialized()) {
            logDebug("mopub not initiated yet")
            handler.postDelayed({ loadAdInternal(reportKey, adAgent, adSpace, reqId, onAdLoaded, onLoadError) }, 1000)
            return
        }

        if (adLoading) {
            // if there is already a request on-flight
            logDebug("ad is being loaded")
            return
        }

        logDebug("loadFeedAd $adSpace")
        adLoading = true

        // Drops any paused, unshown ad as soon as a new request starts.
        pendingAd = null

        adManager.logLoadById(adSpace)

        if(adAgent != null) {
            logDebug("init: $reqId")

            trackEvent(reportKey)
            adAgent.init(this, reqId)
            adAgent.setListener(object : AdsAgent.Listener {
                // Both callbacks clear adLoading before reporting so the next request can go out;
                // a null ad in onLoaded skips onAdLoaded.
                override fun onLoaded(ad: AdsAgent?) {
                    adLoading = false

                    trackEvent("${reportKey}_loaded")
                    logDebug("onAdLoaded:${ad?.javaClass?.simpleName}")
                    adManager.logSucceedById(adSpace)

                    ad?.let(onAdLoaded)
                }

                override fun onError(agent: AdsAgent?, error: String?) {
                    adLoading = false

                    trackEvent("${reportKey}_error")
                    logDebug("onError:$error")
                    adManager.logFailById(adSpace, error ?: "NULL")

                    onLoadError()
                }
            })
            adAgent.load()

        } else {
            logDebug("null")
        }

    }

    private fun logDebug(text: String) {
        Logger.d("WinAd@Win", text)
    }

    private fun trackEvent(eventName: String) {
        AnalyticsManager.sendEventWithLabel(this, "Mo3W", eventName)
    }

    fun isAdBlocked(): Boolean {
        return (this as AdBlockingHost).isAdFree()
    }

    fun getHandler(): Handler {
        return this.handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adManager = AdLogger(this)
    }

    /**
     * Removes all pending timers and retries before destroying the held agents.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacksAndMessages(null)
        pendingAd?.destroy()
        ad?.destroy()
    }

    /**
     * Only reloadRunnable is removed here; a reload1 redisplay posted on the same handler stays
     * queued and is checked by onScheduledReload.
     */
    override fun onPause() {
        super.onPause()

        if (reloadScheduled) {
            trackEvent("reload_cancelled")
        }
        handler.removeCallbacks(reloadRunnable)
    }

    /**
     * A true event value closes any feed overlay currently shown.
     */
    @Subscribe
    open fun onPremiumChangedEvent(event: FlagPair) {
        if (event.getValue()) {
            feedOverlay?.dismiss {}
        }

    }

    /**
     * Unpausing first lets requestDisplay show an ad loaded from here instead of saving it. A
     * pending ad is shown without an availability check; otherwise a failed check calls onAdFailed
     * and returns before onAfterResume.
     */
    override fun onResume() {
        super.onResume()

        setPaused(false)

        val ad = pendingAd
        if(ad != null) {
            displayFeedAd(pendingRequest, AdPlacements.feedAdSpace(), ad)
            pendingAd = null

        } else {
            if (!isAdAvailable()) {
                onAdFailed()
                return
            }
            loadAd("load")
        }

        onAfterResume()
    }

    /**
     * Adds an offset to the stored display count for go_premium_after_ads. At or above the limit
     * it returns early; otherwise it records a display and prompts when the sum is a multiple of
     * the step, e.g. step 3 prompts at sums 0, 3 and 6.
     */
    open fun maybeShowPremiumPrompt(from: String) {
        if(remoteConfig.getBoolean(RemoteConfig.premiumAfterAds())) {

            val originalDisplays = configurations.getCampaignDisplayTimes("go_premium_after_ads") +
                    remoteConfig.getInt(RemoteConfig.premiumAfterAdsOffset())
            val myThreshold = remoteConfig.getInt(RemoteConfig.premiumAfterAdsStep())
            val times = remoteConfig.getInt(RemoteConfig.premiumAfterAdsLimit())

            if(originalDisplays >= times) {
                return
            }

            configurations.updateCampaignLastDisplayTime("go_premium_after_ads")

            if(originalDisplays % myThreshold == 0) {
                (this as AdBlockingHost).showPremiumBenefits(true, from) {}
            }
        }
    }

}
