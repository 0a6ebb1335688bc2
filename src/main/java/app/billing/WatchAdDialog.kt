/*
 * Base dialog that grants a reward once the user has watched an ad. Subclasses set the layout,
 * implement onRewarded and may override the hooks for failure, loading and campaigns.
 * startRewardFlow rewards VIP users at once. Otherwise it runs the interstitial path when
 * showRewardVideo is true and the rewarded-video path when it is false, and a video that fails to
 * load falls back to the interstitial. Dismissing the dialog releases the ad objects it created.
 */
package app.billing

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Toast
import ads.AdFactory
import ads.InterstitialAd2
import ads.RewardCallback
import ads.logging.AdLogger
import app.campaign.CampaignDialog
import app.campaign.CampaignManager
import config.ConfigStore
import app.interstitial.AdPlacements
import config.RemoteConfig
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ss.common.Logger
import hacker.world.jarvis.ai.R
import org.greenrobot.eventbus.EventBus

abstract class WatchAdDialog(
    val ownerActivity: Activity, val from: String,
    rewardOnly: Boolean, themeResId: Int, bottomSheet: Boolean,
    val preloadedAd: InterstitialAd2?
) {

    /**
     * The interstitial created here when no ready preloaded ad exists. release destroys it, but it
     * never destroys preloadedAd.
     */
    private var loadedInterstitial: InterstitialAd2? = null

    val context: Activity = ownerActivity

    val rewardedVideoAd = AdFactory.createRewarded()

    val premiumState = ConfigStore(ownerActivity)
    /**
     * Read once at construction, so later changes to VIP status go unseen by this dialog.
     */
    val isVip = premiumState.isVip()

    /**
     * Starts from the stored value and is updated in memory whenever an interstitial shows or a
     * video grants a reward.
     */
    private var lastRewardTime = premiumState.getLastRewardTime()
    private val adConfig = RemoteConfig()
    private val rewardCount = adConfig.getRewardCount(RemoteConfig.rewardCountKey())
    /**
     * True when the caller passes rewardOnly or the remote flag is on. The remote flag defaults to
     * false.
     */
    val showRewardVideo = rewardOnly || adConfig.isEnabled(ownerActivity, RemoteConfig.rewardFlagKey(), false)
    val dialog = if (bottomSheet)
        BottomSheetDialog(ownerActivity, themeResId)
    else
        Dialog(ownerActivity, themeResId)

    /**
     * Cancelling goes through the overridable cancelDialog, and every dismissal frees the ads.
     */
    init {
        dialog.setOnCancelListener {
            cancelDialog()
        }
        dialog.setOnDismissListener {
            release()
        }
    }

    /**
     * Set by showInterstitial. When a rewarded video finishes loading after this is set, the video
     * is not shown.
     */
    private var interstitialShown = false

    /**
     * Views the layout lacks are skipped, because findView returns null for them.
     */
    private fun resetLoadingState() {
        findView<View>(R.id.btn_earn_points)?.isEnabled = true
        findView<View>(R.id.progress_earn_point)?.visibility = View.GONE
    }

    open fun release() {
        rewardedVideoAd?.destroy(ownerActivity)
        loadedInterstitial?.destroy()
        loadedInterstitial = null
    }

    //has reward
    abstract fun onRewarded()

    //not has reward
    open fun onNotRewarded() {
        log("onNotRewarded")
    }

    open fun cancelDialog() {
        dialog.cancel()
    }

    /**
     * The dismiss listener is cleared first so release runs only once, by the explicit call below.
     * Any exception from dismiss is ignored, and release still runs.
     */
    fun dismissSafely() {
        try {
            dialog.setOnDismissListener { }
            dialog.dismiss()
        } catch (e: Exception) {

        }
        release()
    }

    fun <T : View> findView(id: Int): T? {
        return dialog.findViewById<T?>(id)
    }

    open fun startRewardFlow() {
        if (isVip) {
            onRewarded()
        } else {
            if (showRewardVideo) {
                loadInterstitialAd()
            } else {
                loadRewardVideo()
            }
        }
    }

    /**
     * A preloaded ad that is ready is shown straight away without loading UI. Otherwise the button
     * is disabled, the progress bar shown, and a new interstitial loads for the watchAd placement.
     */
    fun loadInterstitialAd() {
        if (isVip) {
            onRewarded()
            return
        }

        //1. if ad has been loaded from last time, just show it
        preloadedAd?.let {
            if (it.isReady()) {
                log("show loaded ad")
                logEvent("showLoadedIt")
                showInterstitial(it)
                return
            }
        }

        //2. ad is not prepared, so load it first
        logEvent("loadV")

        findView<View>(R.id.btn_earn_points)?.isEnabled = false
        findView<View>(R.id.progress_earn_point)?.visibility = View.VISIBLE
        log("loadInterstitialAd, loadedAd = $preloadedAd")

        val pl = AdPlacements.watchAd
        val pair = AdLogger(context)
        val adId = AdPlacements.getAdUnitId(context, pl)

        loadedInterstitial = AdFactory.createInterstitial()
        if (loadedInterstitial != null) {
            loadedInterstitial!!.load(ownerActivity, adId)
            logEvent("loadIt")
            pair.logLoadById(pl)
            log("loading ad....")
            loadedInterstitial!!.setListener(object : InterstitialAd2.LoadListener {
                // Every error resets the loading UI, shows a toast and ends with dismissSafely,
                // which runs right after the campaign lookup has been started.
                override fun onError(s: String) {
                    log("ad error")
                    logEvent("itF")
                    pair.logFailById(pl, s)
                    resetLoadingState()
                    Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show()

                    // A campaign is tried only when the remote flag is on. A shown campaign calls
                    // onCampaignDisplayed. A campaign that cannot be shown, no campaign found, or
                    // the flag being off all call onAdLoadFailed.
                    if (RemoteConfig().getBoolean(RemoteConfig.campaignFlagKey())) {
                        logEvent("showCP")
                        var cpManager = CampaignManager(ownerActivity, premiumState)
                        cpManager.findAndDisplayCampaign(RemoteConfig.campaignId(), { campaign ->
                            val r = CampaignDialog(ownerActivity, "reward", campaign).tryShow()

                            log("display campaign -> ${campaign.id}: $r")

                            if (r) {
                                onCampaignDisplayed()
                                logEvent("cp_show")
                            } else {
                                onAdLoadFailed()
                            }

                        }, {
                            log("not displaying campaign")
                            onAdLoadFailed()
                        })
                    } else {
                        onAdLoadFailed()
                    }

                    dismissSafely()
                }

                // The loaded ad is shown immediately, and only then are the loaded hook and flag
                // set.
                override fun onLoaded(ad: InterstitialAd2) {
                    log("ad loaded")
                    resetLoadingState()
                    logEvent("loadedIt")
                    pair.logSucceedById(pl)
                    pair.logCallShowById(pl)
                    showInterstitial(ad)
                    onRewardedAdLoaded()
                    setAdLoaded(true)

                }
            })
        }
    }

    /**
     * show2 is given the rewarded placement id, and the video is shown from its onLoaded callback.
     * A load failure falls back to loadInterstitialAd, which may use a ready preloaded ad.
     */
    open fun loadRewardVideo() {
        if (isVip) {
            onRewarded()
            return
        }

        log("loadRewardVideo")
        findView<View>(R.id.btn_earn_points)?.isEnabled = false
        findView<View>(R.id.progress_earn_point)?.visibility = View.VISIBLE
        logEvent("loadV")

        if (rewardedVideoAd != null) {
            val pl = AdPlacements.rewardedPlacement
            val adId = AdPlacements.getAdUnitId(context, pl)

            rewardedVideoAd.show2(ownerActivity, adId, object : RewardCallback {
                // Set by onRewarded and read when the video closes. Example: closing after
                // onRewarded calls the dialog's onRewarded once and resets the flag; closing
                // before it calls onNotRewarded.
                private var rewarded = false

                override fun onFailedToLoad(i: Int) {
                    log("onRewardedVideoAdFailedToLoad:$i")
                    logEvent("reF")
                    loadInterstitialAd()
                }

                override fun onClosed() {
                    log("onRewardedVideoAdClosed")
                    if (rewarded) {
                        rewarded = false
                        logEvent("getR")
                        onRewarded()
                    } else {
                        logEvent("closeR")
                        onNotRewarded()
                    }
                }

                override fun onRewarded(i: Int) {
                    lastRewardTime = System.currentTimeMillis()
                    log("onRewarded:$i")
                    rewarded = true
                }

                override fun onLoaded() {
                    log("onRewardedVideoAdLoaded")

                    // Skips the video when an interstitial has already been shown by this dialog.
                    if (interstitialShown) {
                        return
                    }

                    resetLoadingState()
                    logEvent("showV")
                    rewardedVideoAd?.show()
                    onRewardedAdLoaded()
                }

                override fun onOpened() {
                    log("onRewardedVideoAdOpened")

                }

                override fun onStarted() {
                    log("onRewardedVideoStarted")
                }

                override fun onCompleted() {
                    log("onRewardedVideoCompleted")
                }
            })
        }

    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    private var adLoaded = false

    fun setAdLoaded(b: Boolean) {
        adLoaded = b
    }

    fun setDialogLayout(layoutResID: Int) {
        dialog.setContentView(layoutResID)
    }

    /**
     * Prefixes each event with the dialog source. Example: from "home" and e "loadV" track
     * "f_home_loadV".
     */
    fun logEvent(e: String) {
        AdTracker.trackAdEvent(ownerActivity, "f_${from}_" + e)
    }

    fun log(l: String) {
        Logger.d("WatchAdDialog", l)
    }

    /**
     * hasReward becomes true only in onShown, so dismissing an ad that has appeared rewards the
     * user and any other dismissal calls onNotRewarded. The flag is reset after rewarding so a
     * repeated dismissal cannot reward twice.
     */
    fun showInterstitial(interstitialAd: InterstitialAd2) {
        interstitialShown = true

        interstitialAd.show(object : InterstitialAd2.Lifecycle {
            private var hasReward = false

            override fun onDismissed() {
                log("adClosed: hasReward[$hasReward]")
                if (hasReward) {
                    hasReward = false
                    logEvent("getIt")
                    onRewarded()
                } else {
                    onNotRewarded()
                }
            }

            override fun onClicked(ad: InterstitialAd2) {
                log("adClicked")
            }

            override fun onShown(ad: InterstitialAd2) {
                log("adShow")
                logEvent("showIt")
                lastRewardTime = System.currentTimeMillis()
                hasReward = true
                // Posted each time an interstitial appears.
                EventBus.getDefault().post(ReloadAdEvent())
            }
        })

    }

    open fun onAdLoadFailed() {
        log("onAdLoadFailed")
    }

    open fun onRewardedAdLoaded() {
        log("onRewardedAdLoaded")
    }

    open fun onCampaignDisplayed() {
        log("onCampaignDisplayed")
    }

    fun setLastRewardTime(long: Long) {
        lastRewardTime = long
    }

    /**
     * Shows whatever content setDialogLayout has set. findView needs that layout to find the
     * button and progress views.
     */
    fun show3() {
        dialog.show()
    }
}
