/*
 * Offers a rewarded video to unlock or apply an item, and reports to a callback how the offer
 * ended. showWithDismissCallback stores the callback and then builds the dialog, picking the
 * layout and preview images from the from value. Each ad callback rewrites the shared status
 * field. The back key and release both read that field, and release decides whether to report the
 * status at once or first try an interstitial. The interstitial is loaded only after the rewarded
 * ad loads, and only when it will not be shown.
 */
package app.reward

import android.app.Activity
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.billing.PremiumSkus
import app.billing.WatchAdDialog
import config.RemoteConfig
import app.interstitial.AdPlacements
import app.interstitial.PlacementChecker
import ads.AdFactory
import ads.InterstitialAd2
import ads.logging.AdLogger
import com.ss.arison.plugins.PluginManager
import com.ss.arison.plugins.PluginSlotStore
import com.ss.berris.home.Home
import com.ss.common.WrapImageLoader
import com.ss.views.CodingTextView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * premiumState and preloadedAd are passed on to WatchAdDialog. preloadedAd is also what the back
 * key shows while the rewarded ad is still loading.
 */
open class EarnPointsDialog(
    activity: Activity,
    from: String,
    previewUrl: String,
    premiumState: Boolean = false,
    preloadedAd: InterstitialAd2? = null
) : WatchAdDialog(activity, from, premiumState, R.style.MGDialog, false, preloadedAd) {
    private val configs = InternalConfigs(activity)
    /**
     * Starts at NONE and is overwritten by each ad callback below, so it always holds the latest
     * lifecycle step.
     */
    protected var status: IConfigBridge.Status = IConfigBridge.Status.NONE
    /**
     * Set only by the load listener in loadInterstitialAd2. While it stays null, displayAd reports
     * AD_NOT_DISPLAYED.
     */
    private var ad: InterstitialAd2? = null

    private val previewUrl: String = previewUrl
    private var adPending = true

    /**
     * Returns this, so the call can be chained before showWithDismissCallback.
     */
    fun clearAdPending(): EarnPointsDialog {
        adPending = false
        return this
    }

    /**
     * Defaults to a no-op, so nothing is reported unless showWithDismissCallback runs first.
     */
    private var onDismiss: (IConfigBridge.Status) -> Unit = {}
    /**
     * Stops the not-finished hint from being typed again on a later unfinished watch.
     */
    private var hintShown = false

    /**
     * The callback is stored before setupDialog, so a dismissal that happens during or after setup
     * can reach it.
     */
    fun showWithDismissCallback(then: (IConfigBridge.Status) -> Unit) {
        this.onDismiss = then
        setupDialog()
    }

    /**
     * The apply listener is attached only when the typing animation ends, and it replaces the
     * reward-flow listener set in setupListeners. Until then, clicks still start the reward flow.
     */
    fun setButtonText(i: Int = R.string.apply) {
        findView<CodingTextView>(R.id.button_ctv)?.typeText(ownerActivity.getString(i), CodingTextView.RenderSpeed.normal()) {
            enableEarnButton()
        }
    }

    private fun enableEarnButton() {
        findView<View>(R.id.btn_earn_points)?.isEnabled = true
        findView<View>(R.id.btn_earn_points)?.setOnClickListener {
            onApplyClicked(it)
        }
    }

    private fun setButtonTextDefault() {
        setButtonText()
    }

    private fun resetButton() {
        setButtonText()
    }

    private var adTracker = AdLogger(activity)

    open fun setupDialog() {
        logEvent("_show")
        val item = from

        // Any from value not listed falls to the themes layout. For example, "plugin2" picks the
        // plugins_v3 layout, while an unknown value such as "theme" gets the themes layout.
        setDialogLayout(
            when (item) {
                "unlock" -> R.layout.dialog_earn_point_to_unlock
                "widget0", "widget1", "widget2" -> R.layout.dialog_earn_point_4_widgets
                "keyboard" -> R.layout.dialog_earn_point_4_keyboard
                "plugin1", "plugin2" -> R.layout.dialog_earn_point_4_plugins_v3
                "unlock1",
                "unlock2" -> R.layout.dialog_earn_point_4_the_other_plugin

                "previewTheme", "previewPlugin", "previewWidget" -> R.layout.dialog_earn_point_4_limited_time_offer

                "applyKeyboard" -> R.layout.dialog_loading_rewarded_ads

                else -> R.layout.dialog_earn_point_4_themes
            }
        )

        // Only layouts that contain offer_time show it. The window runs from 09:00 one day
        // (86400000 ms) before now to 09:00 one day after, using the device clock and locale.
        findView<TextView>(R.id.offer_time)?.let {
            val format: DateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
            val start = format.format(Date(System.currentTimeMillis() - 86400000)) + " 09:00"
            val end = format.format(Date(System.currentTimeMillis() + 86400000)) + " 09:00"
            it.text = ownerActivity.getString(R.string.offer_time, start, end)
        }

        // The cast requires the owning activity to be Home, and the unlock layout must contain
        // themeRv. The callback sets AD_DISABLED, which release reports without trying an ad.
        if (from == "unlock") {
            findView<View>(R.id.themes)?.visibility = View.VISIBLE

            (ownerActivity as Home).displayThemes(
                from,
                findView(R.id.themeRv)!!
            ) {
                status = IConfigBridge.Status.AD_DISABLED
                dismissSafely()
            }
        }

        // A negative start slides a view in from the left. The plugin branch below sets it to 100
        // for slot-1 sources, but the general preview runs first and so always starts at -100.
        var slideStart = -100f
        findView<ImageView>(R.id.preview)?.run {
            // With an empty URL the preview stays untouched, with no image and no animation.
            if (previewUrl.isNotEmpty()) {
                WrapImageLoader.getInstance().displayImage(previewUrl, this)
                translationX = DisplayUtil.dip2px(ownerActivity, slideStart)
                animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(300)
                    .setInterpolator(
                        DecelerateInterpolator()
                    )
                    .start()
            }
        }

        if (from == "unlock") {
            findView<TextView>(R.id.hint_tv)?.let {
                it.text =
                    Html.fromHtml(ownerActivity.getString(R.string.unlock_widget_watching_ad, PremiumSkus.originalPrice))
            }
        }

        // For plugin1 and unlock1, the left view shows slot 2's stored plugin. For plugin2 and
        // unlock2, it shows slot 1's plugin. The previewed image always slides into the right
        // view.
        val arr = arrayOf("plugin1", "plugin2", "unlock1", "unlock2")
        if (arr.contains(from)) {
            var left: ImageView
            var right: ImageView
            var slot: Int

            val pluginSlots = PluginSlotStore(ownerActivity)
            // The other slot's plugin goes to the left view, the previewed one slides in on the right
            if ("plugin1" == from || "unlock1" == from) {
                slot = 2
                left = findView(R.id.plugin2)!!
                right = findView(R.id.plugin1)!!
            } else {
                slot = 1
                slideStart = 100f
                left = findView(R.id.plugin1)!!
                right = findView(R.id.plugin2)!!
            }
            // A stored id of -1 is replaced by the slot's default id from resources before the
            // lookup.
            val realPlugId = pluginSlots.getSlot(slot)
            val finalPlugId = resolveSlotId(slot, realPlugId)

            val pm = PluginManager
            val plugin = pm.findPlugin(finalPlugId)
            val iconUrl = plugin.getPreviewUrlString()


            WrapImageLoader.getInstance().displayImage(iconUrl, left)
            WrapImageLoader.getInstance().displayImage(previewUrl, right)
            right.translationX = DisplayUtil.dip2px(ownerActivity, slideStart)
            right.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(
                    DecelerateInterpolator()
                )
                .start()
        }

        // Listeners are attached before show3. The rewarded video is loaded right away only for
        // applyKeyboard, whose layout is the loading one.
        setupListeners()
        show3()
        if ("applyKeyboard" == from) {
            loadRewardVideo()
        }
    }

    private fun resolveSlotId(slot: Int, id: Int): Int {
        if (id == -1) {
            val resId = if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id
            return ownerActivity.resources.getInteger(resId)
        }
        return id
    }

    fun setupListeners() {
        findView<View>(R.id.btn_earn_points)?.setOnClickListener { onEarnPointsClicked(it) }

        findView<View>(R.id.btn_go_premium)?.visibility = View.GONE
        // Outside touches cannot dismiss the dialog, so it ends only through the button flows or
        // the back key handler.
        setCanceledOnTouchOutside(false)

        // Back while the rewarded ad is still loading shows the preloaded interstitial instead of closing
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK) return@setOnKeyListener false
            // The key down is consumed so the default back handling cannot close the dialog; only
            // the key up acts. Keys other than back return false and pass through.
            if (event.action != KeyEvent.ACTION_UP) return@setOnKeyListener true
            val ad = preloadedAd
            if (keyCode == KeyEvent.KEYCODE_BACK && IConfigBridge.Status.LOADING == status && ad != null && ad.isReady()) {
                logEvent("showOnBack")
                showInterstitial(ad)
            } else {
                dialog.dismiss()
            }
            true
        }
    }

    /**
     * APPLIED is one of the statuses that release reports straight to onDismiss.
     */
    private fun onApplyClicked(it: View) {
        status = IConfigBridge.Status.APPLIED
        dismissSafely()
    }

    private fun onEarnPointsClicked(it: View) {
        startRewardFlow()
    }

    /**
     * LOADING is set before super, so a failure callback fired during the call still leaves FAILED
     * rather than LOADING.
     */
    override fun loadRewardVideo() {
        status = IConfigBridge.Status.LOADING
        super.loadRewardVideo()
    }

    override fun onAdLoadFailed() {
        status = IConfigBridge.Status.FAILED
        super.onAdLoadFailed()
    }

    override fun onCampaignDisplayed() {
        status = IConfigBridge.Status.CAMPAIGN_DISPLAYED
        super.onCampaignDisplayed()
    }

    /**
     * WATCHED is not in release's direct list, so a later dismissal can show the interstitial. For
     * applyKeyboard, that dismissal happens immediately.
     */
    override fun onNotRewarded() {
        super.onNotRewarded()
        status = IConfigBridge.Status.WATCHED

        if ("applyKeyboard" == from) {
            dismissSafely()
        } else if (!hintShown) {
            hintShown = true
            findView<CodingTextView>(R.id.hint_ctv)?.typeText(ownerActivity.getString(R.string.reward_not_finish), CodingTextView.RenderSpeed.normal()) {
                doNothing()
            }
        }
    }

    private fun doNothing() {
    }

    /**
     * REWARDED also goes through the interstitial path on dismissal unless it becomes APPLIED.
     * applyKeyboard always applies. Other sources apply when the remote key is on; otherwise the
     * button is disabled, the ready hint is typed, and then the button is relabelled with an apply
     * listener.
     */
    override fun onRewarded() {
        status = IConfigBridge.Status.REWARDED

        if ("applyKeyboard" == from) {
            status = IConfigBridge.Status.APPLIED
            dismissSafely()
            return
        }

        if (RemoteConfig().getBoolean(RemoteConfig.keyApplyOnReward())) {
            status = IConfigBridge.Status.APPLIED
            dismissSafely()
        } else {
            findView<View>(R.id.btn_earn_points)?.isEnabled = false

            findView<CodingTextView>(R.id.hint_ctv)?.typeText(ownerActivity.getString(R.string.ready_to_apply), CodingTextView.RenderSpeed.normal()) {
                resetButton()
            } ?: setButtonTextDefault()
        }
    }

    /**
     * If showRewardVideo is set, nothing more is loaded. Otherwise an interstitial for the watchAd
     * placement is loaded, if PlacementChecker allows it for this premium state, so release can
     * show it later.
     */
    override fun onRewardedAdLoaded() {
        super.onRewardedAdLoaded()
        status = IConfigBridge.Status.LOADED
        if (showRewardVideo) return

        val placeId = AdPlacements.watchAd
        if (PlacementChecker.isAvailable(ownerActivity, premiumState, placeId)) {
            log("load interstitial ad")
            loadInterstitialAd2()
        }
    }

    /**
     * Returns without loading when AdFactory yields no instance. The listener is attached after
     * load is called, and on success the manager itself, not the callback's argument, is stored as
     * ad.
     */
    private fun loadInterstitialAd2() {
        val placements = AdPlacements
        val placeId = placements.watchAd
        val unitId = placements.getAdUnitId(ownerActivity, placeId)
        val adManager = AdFactory.createInterstitial() ?: return

        adManager.load(ownerActivity, unitId)
        adTracker.logLoadById(placeId)
        log("loading ad...." + placeId + ", " + unitId)

        adManager.setListener(object : InterstitialAd2.LoadListener {
            override fun onError(error: String) {
                log("ad error: $error")
                adTracker.logFailById(placeId, error)
            }

            override fun onLoaded(ad: InterstitialAd2) {
                log("ad loaded")
                adTracker.logSucceedById(placeId)
                this@EarnPointsDialog.ad = adManager
            }
        })
    }

    /**
     * APPLIED, PURCHASED, FAILED, CAMPAIGN_DISPLAYED and AD_DISABLED are reported as they are. Any
     * other status, such as REWARDED or WATCHED, goes to displayAd only when the remote
     * show-on-dismiss key is on. If the key is off, AD_NOT_DISPLAYED is reported instead.
     */
    override fun release() {
        super.release()

        log("on dismiss -> $status")

        val showAD = RemoteConfig().getBoolean(RemoteConfig.keyShowAdOnDismiss())

        if (status == IConfigBridge.Status.APPLIED || status == IConfigBridge.Status.PURCHASED
            || status == IConfigBridge.Status.FAILED || status == IConfigBridge.Status.CAMPAIGN_DISPLAYED || status == IConfigBridge.Status.AD_DISABLED
        ) {
            onDismiss.invoke(status)
        } else {
            log("try display ad: $status")
            if (showAD) {
                displayAd()
            } else {
                onDismiss.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED)
            }
        }
    }

    /**
     * If show returns shown(), the status is reported later from onDismissed. A null ad or any
     * other result reports AD_NOT_DISPLAYED at once.
     */
    private fun displayAd() {
        val rs = ad?.show(object : InterstitialAd2.Lifecycle {
            override fun onShown(ad: InterstitialAd2) {}
            override fun onClicked(ad: InterstitialAd2) {}
            override fun onDismissed() {
                onDismiss.invoke(status)
            }
        })

        log("displayAd: $rs")
        val shown = InterstitialAd2.ShowResult.shown()
        if (rs == null || rs != shown) {
            onDismiss.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED)
        }
    }

}
