/*
 * Runs the interstitial ad cycle of a home screen activity: it starts loading an ad in onCreate,
 * keeps the loaded instance in interstitialAd, and shows it when a caller asks, on resume or on
 * exit. loadInterstitialAd hands each result to an onLoaded callback, which either stores the ad
 * or, while forceShowAd is set, shows it at once. displayAd and showLoadedAd show the stored ad
 * and fall back to a campaign through displayCampaignAd when it cannot be shown. Flags such as
 * isPause, pendingAdShow, hasAd and displayed carry requests between lifecycle calls, and onResume
 * checks them in a fixed order.
 */
package app.interstitial

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.billing.PremiumSkus
import app.billing.ReloadAdEvent
import app.campaign.CampaignManager
import app.reward.EventLogger
import org.greenrobot.eventbus.Subscribe
import ads.AdContainer
import ads.AdEventListener
import app.notify.AppContextProvider
import config.RemoteConfig
import events.ThemeAppliedEvent
import ads.AdFactory
import ads.InterstitialAd2
import ads.logging.AdLogger
import ads.logging.AnalyticsManager
import com.ss.berris.home.BaseHome
import hacker.world.jarvis.ai.R
import home.HomeChecker
import settings.ThemeApplier

/**
 * Base home activity that loads and displays interstitial ads.
 */
abstract class AdHomeActivity : BaseHome(), AdContainer, AdEventListener {

    /**
     * Set when a show is asked for while the activity is paused; onResume clears it and runs
     * pendingAction, which repeats the same show, and a second paused request replaces the first.
     */
    private var pendingAdShow = false
    private var pendingAction: () -> Unit = {}

    /**
     * The loaded ad waiting to be shown; every successful load through the default handler
     * replaces it, and onDestroy and the reload event clear it.
     */
    protected var interstitialAd: InterstitialAd2? = null

    /**
     * A show request kept until the next onResume by scheduleAdOnResume; adPlacement stays -1
     * until a request sets it.
     */
    private var hasAd = false
    private var adPlacement = -1
    private var adClosedAction: () -> Unit = {}

    /**
     * Run by the default load handler only when the ad arrives within adWaitTime of adRequestTime,
     * then reset to a no-op after every stored load, so it fires at most once.
     */
    private var adSucceedListener: () -> Unit = {}

    /**
     * Time window after [adRequestTime] in which a loaded ad notifies [adSucceedListener]
     */
    private var adWaitTime = 5_000
    private var adRequestTime = 0L
    /**
     * True after a show returned skipped, false again once an ad is really shown.
     */
    var adSkipped = false

    /**
     * True after a successful load and false as soon as a show is tried, even if the show then
     * fails; isAdReady returns it.
     */
    private var adReady = false
    private var adLoading = false
    /**
     * While true, the next successful load through the default handler shows the ad at once with
     * onAdCompleted instead of storing it; set in onCreate and after a not-ready show.
     */
    private var forceShowAd = false
    /**
     * Set by a failed load and cleared when the next load starts; displayAd reloads only while it
     * is set.
     */
    private var adError = false
    private var adLoadRequestTime = 0L

    private var currentPlacement = 0

    private var isAdShown = false
    private var isQuit = false
    /**
     * Set when a show fails or is not ready; the next successful load clears it and may schedule a
     * start-placement show.
     */
    private var displayFailed = false

    var themeChanged = false

    /**
     * Makes the first onResume after creation call onFirstResume instead of showing any ad.
     */
    private var firstOpen = true
    /**
     * Set when displayAd tries the start placement; the next onResume clears it and skips any ad
     * scheduled with scheduleAdOnResume.
     */
    private var displayed = false

    private var isPause = false

    /**
     * Caller callback kept for a forced show, used when a later load succeeds after a not-ready
     * result.
     */
    private var onAdCompleted: (AdResult) -> Unit = {}

    protected var campaignAd: CampaignManager? = null
        private set

    /**
     * SUCCEED after the ad was dismissed, NOT_AVAILABLE when the placement is blocked or the show
     * was skipped, CAMPAIGN when a campaign was shown instead, and the other values name why
     * neither an ad nor a campaign was shown.
     */
    enum class AdResult {
        SUCCEED, NOT_AVAILABLE, NOT_READY, INSTANCE_IS_NULL, ERROR, CAMPAIGN
    }

    /**
     * Assigned in onCreate; every load and show path logs through it, so it must not run before
     * onCreate.
     */
    lateinit var adTracker: AdLogger

    private fun showLoadedAd(
        instance: InterstitialAd2,
        placementId: Int,
        adCompleted: (AdResult) -> Unit
    ) {
        if (!isPlacementAvailable(placementId)) {
            adCompleted(AdResult.NOT_AVAILABLE)
            return
        }

        // While paused nothing is shown and the callback is not called yet; the whole call is
        // replayed with the same instance, placement and callback on resume.
        if (isPause) {
            log("paused")
            adTracker.logPausedById(placementId)
            pendingAdShow = true
            pendingAction = {
                log("displayAd3")
                adTracker.logDisOnRById(placementId)
                showLoadedAd(instance, placementId, adCompleted)
            }

            return
        }

        adReady = false
        adTracker.logCallShowById(placementId)
        val result = instance.show(object : InterstitialAd2.Lifecycle {
            override fun onClicked(ad: InterstitialAd2) {
                log("adClicked")
                adTracker.logClickById(placementId)
            }

            override fun onShown(ad: InterstitialAd2) {
                log("adShow")

                isAdShown = true
                adSkipped = false

                repository.recordShown(placementId, System.currentTimeMillis())
                adTracker.logDisplayById(placementId)
                if (placementId == AdPlacements.showIadPlacement) {
                    EventLogger.log(this@AdHomeActivity, "show_iad")
                }

                // After a successful show a new ad is loaded for the same placement when remote
                // config allows it, except for the exit placement.
                if (placementId != AdPlacements.exitPlacement
                    && remoteConfig.isEnabled(RemoteConfig.adConfig.reloadOnAdKey())) {
                    log("reload on show")
                    loadInterstitialAd(placementId)
                }
            }

            override fun onDismissed() {
                log("adClosed")
                adCompleted(AdResult.SUCCEED)
                finishAfterAd()
            }
        })

        log("callshow: $result")

        // The result is compared with the factory values; a result that matches none of them calls
        // no callback here.
        when (result) {
            InterstitialAd2.ShowResult.failed() -> {
                displayFailed = true
                displayCampaignAd(
                    placementId,
                    AdResult.ERROR,
                    adCompleted
                )

                //if ad failed to show, reload it
                if (placementId != AdPlacements.exitPlacement
                    && remoteConfig.isEnabled(RemoteConfig.adConfig.reloadOnAdKey())) {
                    log("reload on error")
                    loadInterstitialAd(placementId)
                }
            }
            // Falls back to a campaign; if config allows, forceShowAd makes the next successful
            // load show at once with this callback, so the caller can be called a second time.
            InterstitialAd2.ShowResult.notReady() -> {
                displayFailed = true
                displayCampaignAd(placementId, AdResult.NOT_READY, adCompleted)

                //show the next loaded ad right away
                if (remoteConfig.isEnabled(RemoteConfig.adConfig.reloadOnNotReadyKey())) {
                    adTracker.logRestoreFById(placementId)
                    forceShowAd = true
                    onAdCompleted = adCompleted
                }
            }
            InterstitialAd2.ShowResult.skipped() -> {
                adSkipped = true
                adCompleted(AdResult.NOT_AVAILABLE)
            }
        }
    }

    /**
     * Reports CAMPAIGN when the campaign was shown and originalState when it was not; with no
     * manager it reports ERROR. For example, a not-ready show with no campaign to show ends as
     * afterAd(NOT_READY).
     */
    private fun displayCampaignAd(
        placementId: Int,
        originalState: AdResult,
        afterAd: (AdResult) -> Unit
    ) {
        log("displayInterstitialCampaign")

        // Copied to a local so the null check smart-casts the mutable property.
        val campaignAd = this.campaignAd
        if (campaignAd == null) {
            afterAd(AdResult.ERROR)
        } else {
            campaignAd.tryShowCampaign(RemoteConfig.adConfig.campaignAdKey(), "adi", {
                adTracker.logValueById(placementId, "CAMPAIGN")

                afterAd(AdResult.CAMPAIGN)
            }, {
                log("fail again: $originalState")
                adTracker.logValueById(placementId, originalState.toString())

                afterAd(originalState)
            })
        }
    }

    /**
     * The same repository that showLoadedAd records each shown time into is passed to the check.
     */
    private fun isPlacementAvailable(placementId: Int): Boolean {
        return PlacementChecker.isAvailable(this, repository, placementId)
    }

    /**
     * Load an interstitial ad for the given placement
     */
    private fun loadInterstitialAd(
        placementId: Int,
        onLoaded: (InterstitialAd2?) -> Unit = {
            if (it != null) {
                // A forced show clears the flag and shows the ad at once without storing it; a
                // null result (load error) does nothing in this default handler.
                if (forceShowAd) {
                    forceShowAd = false
                    adTracker.logForceShowById(placementId)
                    log("displayAd1")
                    showLoadedAd(it, placementId, onAdCompleted)
                } else {
                    currentPlacement = placementId
                    interstitialAd = it

                    // Example: adRequestTime 1000 and load at 4000 gives 3000 < 5000, so the
                    // listener runs; a load at 7000 skips it, but it is reset either way.
                    if (System.currentTimeMillis() - adRequestTime < adWaitTime) {
                        log("NIJM: ad waitUntilAdAvailable called")
                        adSucceedListener()
                    }
                    adSucceedListener = {}
                }
            }
        }
    ) {
        //retry later if mopub hasn't been initialized yet
        if (!AppContextProvider.getInstance().isInitialized()) {
            log("mopub not initiated yet")

            // Retries every 500 ms until the context is initialized, keeping the same onLoaded.
            getHandler().postDelayed({
                loadInterstitialAd(placementId, onLoaded)
            }, 500)

            return
        }

        val oldId = AdPlacements.getAdUnitId(this, placementId)
        log("load interstitial, $placementId, $oldId")

        // When the factory returns null nothing loads and onLoaded is never called, so onCreate's
        // fallback chain stops here.
        val instance = AdFactory.createInterstitial()
        if (instance != null) {
            instance.load(this, oldId)
            adLoadRequestTime = System.currentTimeMillis()
            adTracker.logLoadById(placementId)
            adLoading = true
            adError = false
            log("loading ad....$placementId, $oldId")
            instance.setListener(object : InterstitialAd2.LoadListener {
                // Passes null on; the default handler ignores it while onCreate's handler moves on
                // to the next placement.
                override fun onError(message: String) {
                    log("ad failed")
                    adTracker.logFailById(placementId, message)
                    adError = true
                    onLoaded.invoke(null)
                }

                override fun onLoaded(ad: InterstitialAd2) {
                    log("ad loaded")
                    adTracker.logSucceedById(placementId)

                    adLoading = false
                    adReady = true
                    // A load that follows a failed display clears displayFailed and, if config
                    // allows, queues a start-placement show for the next onResume.
                    if (displayFailed) {
                        displayFailed = false
                        adTracker.logValueById(placementId, "LADF")

                        //an ad loaded after a display has failed
                        //display a go premium page after that
                        if (remoteConfig.isEnabled(RemoteConfig.adConfig.premiumAfterAdKey())) {
                            scheduleAdOnResume(AdPlacements.startPlacement) {}
                        }
                    }

                    onLoaded.invoke(ad)
                }
            })
        }
    }

    /**
     * Display an interstitial ad
     *
     * @param placementId the id to be displayed
     * @param then  the actions after an ad has displayed or failed
     */
    fun displayAd(placementId: Int, then: (AdResult) -> Unit = {}) {
        // Available placement with a stored ad shows it; without one it tries a campaign and may
        // reload; a blocked placement reports NOT_AVAILABLE at once.
        if (isPlacementAvailable(placementId)) {

            //show the loaded ad, or fall back to a campaign
            val instance = interstitialAd
            if (instance != null) {
                showLoadedAd(instance, placementId, then)
                // Set on the attempt whatever its result, so the next onResume shows nothing else.
                if (placementId == AdPlacements.startPlacement) {
                    displayed = true
                }
            } else {
                log("instance null")
                displayCampaignAd(placementId, AdResult.INSTANCE_IS_NULL, then)

                // A reload here happens only when the last load reported an error, not while one
                // may still be loading.
                if (adError
                    && placementId != AdPlacements.exitPlacement
                    && remoteConfig.isEnabled(RemoteConfig.adConfig.reloadOnAdKey())) {
                    log("reload on error")
                    loadInterstitialAd(placementId)
                }
            }
        } else {
            adTracker.logNotAvailableById(placementId)
            then(AdResult.NOT_AVAILABLE)
        }
    }

    /**
     * Holds a single request; a later call replaces the placement and the action of an earlier
     * one.
     */
    fun scheduleAdOnResume(placementId: Int, action: () -> Unit) {
        hasAd = true
        adPlacement = placementId
        adClosedAction = action
    }

    /**
     * Returns true whenever the price and config check passes, even when the modulo test keeps the
     * premium page from showing; returns false for premium users.
     */
    fun maybeShowGoPremium(): Boolean {
        if (repository.isPremium()) {
            return false
        }

        val skuItem = skuItems[PremiumSkus.vipOriginalSku]
        var price = skuItem?.price
        if (price == null) {
            price = ""
        }

        //check if the price starts with one of the configured prefixes
        val list = remoteConfig.getString(RemoteConfig.adConfig.goPremiumSkuListKey())
        val arr = list.split(";")
        // Example: list "US$;€" with price "US$4.99" gives check true; price "£4.99" gives false.
        val check = arr.any { price.startsWith(it) }

        log("$list, $price, $check")

        if (remoteConfig.isEnabled(RemoteConfig.adConfig.goPremiumCheckKey())
            && (list.isEmpty() || price.isEmpty() || check)) {

            val times = remoteConfig.getInt(RemoteConfig.adConfig.adTimesKey())

            // Stored display count plus a configured offset; with count 4, offset 2 and after 3, 6
            // % 3 == 0 so the page opens. This local hides the displayed field.
            val displayed = configurations.getCampaignDisplayTimes("go_premium_after_ads") + times
            val after = remoteConfig.getInt(RemoteConfig.adConfig.adShowTimesKey())
            log("goPremium: $list, $price, $check -> $displayed, $after, $times")

            if (displayed % after == 0) {
                goPremium(
                    false,
                    "Ads",
                    {})
            }

            // The display record is updated every time the check passes, whether or not the page
            // opened.
            configurations.updateCampaignLastDisplayTime("go_premium_after_ads")

            return true
        }

        return false
    }

    /**
     * Load and prepare an interstitial ad before displaying
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The campaign manager and tracker are created before the first load because the load and
        // show paths use both.
        super.onCreate(savedInstanceState)

        campaignAd = CampaignManager(this, repository)
        adTracker = AdLogger(this)

        //show the first loaded ad unless the intent disables it
        forceShowAd = !intent.getBooleanExtra(disableAdKey, false)
                && !RemoteConfig().getFlag(this, RemoteConfig.adConfig.disableAdKey(), false)

        // Tries the high-eCPM placement first; on error it falls back to start, then backup, if
        // available. This handler stores the ad without checking forceShowAd, while the fallback
        // loads use the default handler, which does.
        loadInterstitialAd(
            AdPlacements.highEcpmPlacement,
            onLoaded = {
                if (it != null) {
                    AnalyticsManager.sendEvent(this, "highECPM")
                    currentPlacement = AdPlacements.highEcpmPlacement
                    interstitialAd = it
                } else {
                    if (isPlacementAvailable(AdPlacements.startPlacement)) {
                        loadInterstitialAd(AdPlacements.startPlacement)
                    } else if (isPlacementAvailable(AdPlacements.backupPlacement)){
                        loadInterstitialAd(AdPlacements.backupPlacement)
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the stored ad and drops the reference so no later show uses it.
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    @Subscribe
    fun onReloadInterstitialAdEvent(e: ReloadAdEvent) {
        // Drops the stored ad and loads the start placement through the default handler.
        log("received reloading event")
        interstitialAd = null
        loadInterstitialAd(AdPlacements.startPlacement)
    }

    override fun onResume() {
        super.onResume()
        isPause = false

        // Order matters: first resume, then a show held while paused, then a resume right after a
        // start-placement show, then a scheduled ad, and only then a changed configuration.
        if (firstOpen) {
            firstOpen = false
            onFirstResume()
        } else if (pendingAdShow) {
            pendingAdShow = false
            pendingAction()
        } else if (displayed) {
            displayed = false
            log("do not display because premium has displayed")
        } else if (hasAd) {
            hasAd = false
            log("displayAd2")
            // The scheduled action runs after the ad's result and is then reset, so it runs once.
            displayAd(adPlacement) {
                adClosedAction()
                adClosedAction = {}
            }
        } else {
            if (configurations.hasConfigChanged()) {
                // The first callback shows the resume placement; the second applies the restored
                // theme.
                showPreview({
                    log("displayAd3")
                    displayAd(AdPlacements.resumePlacement)
                }, {
                    ThemeApplier.applyThemeString(this@AdHomeActivity,
                        configurations.getRestoredTheme(), "")
                })
            }
        }
    }

    /**
     * The onResume after onCreate
     */
    open fun onFirstResume() {

    }

    @Subscribe
    fun onThemeApplied(event: ThemeAppliedEvent) {
        // The flag set by onHomeAdEvent is cleared before the theme change is handled.
        themeChanged = false
        onThemeChanged(event.themeName, event.hubType)
    }

    override fun onExitRequested() {
        super.onExitRequested()

        AnalyticsManager.sendEvent(this, "try_quit")

        // Without the exit dialog the exit ad is shown and the activity finishes after any result;
        // with it, the user must confirm.
        if (!remoteConfig.isEnabled(RemoteConfig.adConfig.exitDialogKey())) {
            isQuit = true
            log("displayAd6")
            displayAd(AdPlacements.exitPlacement) {
                finish()
            }
        } else {
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_exit)
            dialog.show()

            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                dialog.dismiss()
                AnalyticsManager.sendEvent(this, "do_quit")
                finish()
            }
            dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    override fun onCloseRequested() {
        super.onCloseRequested()

        AnalyticsManager.sendEvent(this, "try_quit_home")

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_exit_home)
        dialog.show()

        // Confirming opens the home-app settings and finishes; cancel only closes the dialog.
        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            AnalyticsManager.sendEvent(this, "do_quit")
            HomeChecker(this).openHomeSettings()
            Toast.makeText(this, R.string.select_another_home_app, Toast.LENGTH_LONG).show()
            finish()
        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun isAdReady(): Boolean {
        return adReady
    }

    override fun onHomeAdEvent(what: Int) {
        // Only the value 19 sets themeChanged; any other value is ignored.
        if (what == 19) {
            themeChanged = true
        }
    }

    companion object {
        /**
         * Name of the intent extra read in onCreate; passing true stops the first loaded ad from
         * being shown at once.
         */
        private val disableAdKey = "disableAdOnLoad"

        fun getDisableAdKey(): String {
            return disableAdKey
        }
    }
}
