/*
 * Runs the launcher's home screen as an ad-capable activity that answers the config and campaign
 * bridge calls and reacts to EventBus events. Most @Subscribe handlers pass an event's value
 * straight to an inherited setter for text, keyboard, contacts, wallpaper or instant runs. Launch
 * intents are read in onCreate and onNewIntent and can apply a theme, open the themes dialog or
 * run a script. Two one-shot callbacks run once and are then reset to no-ops: one from onResume
 * and one from onAdFinished. Ads, premium prompts, rating, image picking and the hourly
 * applied-themes report are coordinated here around those lifecycle calls.
 */
package com.ss.berris.home

import app.interstitial.AdHomeActivity
import app.interstitial.AdPlacements
import ads.logging.AnalyticsManager as Analytics
import android.app.Dialog
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backgrounds.picker.BackgroundPicker
import app.options.FlagPair as PremiumChangedEvent
import app.campaign.CampaignManager as CampaignHelper
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.arison.plugins.PluginItem
import com.ss.arison.plugins.UnlockWidgetsEvent
import com.ss.berris.accounts.LoginActivity
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import info.AppInfo
import config.ConfigStore
import app.settings.AutoInputConfigDialog
import app.settings.ColorTutorialDialog
import app.settings.ConsoleTutorialDialog
import app.settings.ConfigDialog2 as DockConfigDialog
import app.settings.HorizontalResultPage
import app.settings.KeyboardConfigDialog
import dialogs.PopupWindowConfigDialog
import app.settings.TextAppearanceDialog
import events.ColorChangedEvent
import events.InputMethodChangedEvent
import events.TextSizeChangedEvent
import events.ThemeAppliedEvent
import events.WallpaperSelectedEvent
import events.WidgetChangeEvent
import fcm.FcmPayload
import hacker.world.jarvis.ai.R
import imaging.ImageCropper as BitmapCropper
import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.pipes.impl.config.contacts.DisableContactEvent
import indi.shinado.piping.pipes.impl.config.contacts.EnableContactEvent
import indi.shinado.piping.pipes.impl.instant.InstantRunChangeEvent
import app.instantsearch.InstantRunConfigDialog
import interstitial.InterstitialEvent
import app.state.KeyboardBackgroundEvent as KeyboardBackgroundColorEvent
import app.state.KeyboardButtonColorEvent
import app.state.KeyboardLayoutEvent as KeyboardHeightEvent
import app.state.KeyboardSoundEffectEvent
import app.state.KeyboardStyleEvent
import app.state.DisplaySymbolsEvent as KeyboardSymbolsEvent
import app.state.KeyboardTextColorEvent
import app.state.KeyboardVibrationEvent as KeyboardVibrateEvent
import app.meta.MetaWidgetData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.home.feed.PluginGridPage
import app.home.feed.RemoteGridPage
import app.home.feed.RemoteListPage
import app.home.feed.ToolGridPage
import rating.RateHelper
import app.premium.RedeemPremiumHelper
import config.RemoteConfig
import app.reward.EarnPointsDialog
import settings.ConfigurationsFragment
import settings.StartConfigEvent
import settings.ThemeApplier
import app.theme.ConfigResetEvent as ResetEvent
import store.StoreLauncher
import app.billing.AdTracker
import app.billing.PurchaseTracker
import indi.shinado.piping.utils.WebsiteUtil
import app.widget.WidgetItem

class Home : AdHomeActivity(), IConfigBridge, ICampaignBridge {

    /**
     * Set by redeem and kept in a field so that onDestroy can unregister its events; it stays null
     * until the first redeem call.
     */
    private var redeemer: RedeemPremiumHelper? = null

    /**
     * Read in onResume, which clears it and then shows the premium dialog once.
     */
    private var pendingPremiumDialog = false
    private var hasIntentAction = false
    /**
     * Lets displayCampaign retry only once. It is never reset, so it limits retries to one for the
     * whole life of the activity, not one per call.
     */
    private var campaignRetried = false

    private var displayMode = 1
    /**
     * One-shot hook. onResume runs it and then replaces it with an empty lambda, so it fires at
     * most once per assignment.
     */
    private var onResumeCallback: () -> Unit = {}
    private val defaultLimit = 5
    /**
     * One-shot hook run from onAdFinished and then reset, the same way as onResumeCallback.
     */
    private var onFinishCallback: () -> Unit = {}

    override fun start() {
    }

    override fun isPremium(): Boolean = premiumHelper().isPremium()

    /**
     * After the base reset, clears the background view to color 0, which is fully transparent in
     * ARGB.
     */
    override fun resetBackground() {
        super.resetBackground()
        backgroundView().setBackgroundColor(0)
    }

    /**
     * Every ad result is tracked as "ad_<result>" under the given source. Only SUCCEED goes on to
     * the optional premium prompt and then onAdFinished, which fires the pending onFinishCallback.
     */
    private fun displayInterstitial(pageGroupId: Int, from: String, showPremium: Boolean) {
        displayAd(pageGroupId) {
            log("try display ad from $from -> $it, $showPremium")
            PurchaseTracker.trackEventFrom(this, from, "ad_$it")
            if (it == AdHomeActivity.AdResult.SUCCEED) {
                if (showPremium) {
                    log("showGoPremiumAfterAds2")
                    maybeShowGoPremium()
                }
                onAdFinished()
            }
        }
    }

    /**
     * Reuses the campaign card layout with the banner hidden and the recycler shown, then fills
     * the recycler through CampaignHelper. Picking a theme calls dismiss(), and dismiss() does not
     * fire the cancel listener, so no themesDialog ad follows. The Cancel button, or a back press
     * or outside tap, does show that ad.
     */
    override fun displayThemes(from: String) {
        AdTracker.trackAdEvent(this, "${from}_display")

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_campaign_card)
        dialog.show()

        (dialog.findViewById<View>(R.id.promotion_title) as TextView).setText(R.string.apply_theme)
        (dialog.findViewById<View>(R.id.promotion_content) as TextView).setText(R.string.choose_fav_theme)

        dialog.findViewById<View>(R.id.promotion_banner).visibility = View.GONE

        val recyclerView = dialog.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.visibility = View.VISIBLE
        val displayer = CampaignHelper(this, premiumHelper(), null)
        displayer.setupThemeRecycler(adsHelper(), recyclerView, from, false) {
            dialog.dismiss()
        }

        val cta = dialog.findViewById<View>(R.id.promotion_cta) as TextView
        cta.setText(R.string.more_themes)
        cta.setOnClickListener { openMoreThemes(this, it) }

        val cancel = dialog.findViewById<View>(R.id.btn_cancel) as TextView
        cancel.setText(R.string.cancel)
        // The button calls dismiss() rather than cancel(), so the cancel listener below does not
        // also fire, and the ad is requested once.
        cancel.setOnClickListener {
            dialog.dismiss()
            log("displayAd9")
            displayAd(AdPlacements.themesDialog)
        }
        // Fires only on a real cancel, such as back or an outside tap, not on the dismiss() calls
        // above.
        dialog.setOnCancelListener {
            log("displayAd10")
            displayAd(AdPlacements.themesDialog)
        }
    }

    @Subscribe
    fun onTextColorSet(event: ColorChangedEvent) {
        // The BASE color goes through the one-argument setter. Every other color type goes through
        // the overload that takes the type.
        if (event.type == ITextureAris.ColorType.BASE) {
            setTextColor(event.color)
        } else {
            setTextColor(event.type, event.color)
        }
    }

    @Subscribe
    fun onTextSizeChangeEvent(event: TextSizeChangedEvent) {
        updateTextSize(event.size)
    }

    @Subscribe
    fun onWallpaperSelected(event: WallpaperSelectedEvent) {
        loadWallpaper(event.path)
    }
    @Subscribe
    fun onInputMethodChangeEvent(event: InputMethodChangedEvent) {
        setInputMethod(event.inputMethod)
    }

    /**
     * Called on every resume but throttled to one analytics event per hour, using the campaign
     * display-time slot keyed "report_applied_themes_count". Example: if the stored time is T, a
     * resume at T+59 min does nothing, while one at T+61 min sends "APCount_<tag>_<count>" and
     * stores the new time.
     */
    private fun reportAppliedThemes() {
        val last = configurations.getCampaignLastDisplayTime("report_applied_themes_count")
        var lastTime = last
        // A stored time of zero is treated as now and stored, so the first report comes an hour
        // after the first call.
        if (lastTime == 0L) {
            lastTime = System.currentTimeMillis()
            configurations.updateCampaignLastDisplayTime("report_applied_themes_count")
        }

        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
        if (System.currentTimeMillis() - lastTime >= 60 * 60 * 1000) {
            configurations.updateCampaignLastDisplayTime("report_applied_themes_count")
            Analytics.sendEvent(
                this,
                "APCount_${AppInfo.appTag()}_${configurations.appliedThemesCount}"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        redeemer?.unregisterEvents()
    }

    /**
     * The ads helper resumes first. Then the pending callback runs and is cleared, then a deferred
     * premium dialog is shown, and the throttled theme report runs last.
     */
    override fun onResume() {
        super.onResume()
        adsHelper().onResume()

        onResumeCallback()
        // Cleared here so that a callback set for one resume does not run again on later resumes.
        onResumeCallback = {}

        if (pendingPremiumDialog) {
            pendingPremiumDialog = false
            showPremiumDialog()
        }

        reportAppliedThemes()
    }

    override fun onPause() {
        super.onPause()
        adsHelper().onPause()
    }

    @Subscribe
    fun onDisableContactEvent(event: DisableContactEvent) {
        disableContactPipe()
    }

    @Subscribe
    fun onEnableContactEvent(event: EnableContactEvent) {
        loadContactPipe()
    }
    @Subscribe
    fun onInstantRunChanged(event: InstantRunChangeEvent) {
        updateInstantRuns()
    }
    @Subscribe
    fun onKeyboardHeightSet(e: KeyboardHeightEvent) {
        setKeyboardHeight(e.getValue())
    }

    @Subscribe
    fun onKeyboardButtonColorSet(e: KeyboardButtonColorEvent) {
        setKeyboardButtonColor(e.getValue())
    }

    @Subscribe
    fun onKeyboardStyleSet(e: KeyboardStyleEvent) {
        setKeyboardStyle(e.getValue())
    }

    @Subscribe
    fun onKeyboardTextColorSet(e: KeyboardTextColorEvent) {
        setKeyboardTextColor(e.getValue())
    }

    /**
     * These three handlers share the name onKeyboardStyleSet. EventBus dispatches on the parameter
     * type, so each one still receives only its own event class.
     */
    @Subscribe
    fun onKeyboardStyleSet(e: KeyboardVibrateEvent) {
        setKeyboardVibrate(e.getValue())
    }

    @Subscribe
    fun onKeyboardStyleSet(e: KeyboardSymbolsEvent) {
        displaySymbols(e.getValue())
    }

    @Subscribe
    fun onKeyboardBackgroundColorSet(e: KeyboardBackgroundColorEvent) {
        setKeyboardBackground(e.getValue())
    }
    @Subscribe
    fun onKeyboardSoundEffectEnabled(e: KeyboardSoundEffectEvent) {
        setKeyboardSoundEffectEnabled(e.getValue())
    }
    @Subscribe
    fun onStartInterstitialAd(event: InterstitialEvent) {
        log("displayAd7, ${event.from}")
        // The source is prefixed with "EPEvent_" so that tracking tells events posted on the bus
        // apart from direct calls.
        displayInterstitial(event.placement, "EPEvent_${event.from}", event.showPremium)
    }

    /**
     * Guarded by the premium helper's dialog-shown flag, so repeated calls show the dialog at most
     * once while that flag stays set. The PremiumChangedEvent(true) it posts does not open the
     * cancellation dialog, because onPremiumChanged reacts only to false.
     */
    private fun showPremiumDialog() {
        if (premiumHelper().isDialogShown()) {
            return
        }
        premiumHelper().setDialogShown(true)
        EventBus.getDefault().post(
            PremiumChangedEvent(
                true
            )
        )
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_become_premium)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener { dialog.dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The config store is installed before super.onCreate, so it is already in place for
        // anything the base onCreate does.
        setConfigStore(
            ConfigStore(
                this
            )
        )

        super.onCreate(savedInstanceState)

        val intent = intent
        handleIntent(intent)
    }

    /**
     * Intents delivered to an instance that is already running go through the same handling as the
     * launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleIntent(intent)
    }

    /**
     * Missing extras read as 0. The apply-theme action is checked first and falls back to method
     * "free" and an empty preview. A tutorial action does nothing more, and any other action is
     * then matched on the flag; for example, action 0 with FLAG_THEMES_PUSH_7 opens
     * displayThemes("push7").
     */
    private fun handleIntent(intent: Intent) {
        val flag = intent.getIntExtra("flag", 0)
        val action = intent.getIntExtra("action", 0)
        val themeId = intent.getIntExtra("themeId", 0)

        log("check action: $flag, $action, $themeId")

        // Any nonzero flag or action marks the intent as carrying an action, even if no branch
        // below matches it.
        hasIntentAction = flag != 0 || action != 0

        if (action == RestartEvent.ACTION_APPLY_THEME) {
            val preview = intent.getStringExtra("preview")
            val placeholder = intent.getStringExtra("method")
            onThemeApplied(ThemeAppliedEvent(placeholder
                ?: "free", preview
                ?: ""))
        } else if (action != RestartEvent.TUTORIAL) {
            if (flag == FcmPayload.FLAG_THEMES_PUSH_3) {
                displayThemes("push3")
            } else if (flag == FcmPayload.FLAG_THEMES_PUSH_7) {
                displayThemes("push7")
            } else if (flag == FcmPayload.FLAG_RUN_SCRIPT) {
                executeScript(54)
            }
        }
    }

    private fun executeScript(id: Int) {
        // Looks up a script by its numeric id, with an empty second argument, and runs it through
        // the inherited execute.
        val script = ScriptConvertor.getScript(id, "")
        execute(script)
    }

    @Subscribe
    fun onStartConfig(event: StartConfigEvent) {
        config()
    }

    /**
     * With showToast the review is requested at once. Otherwise a prompt is shown first: the OK
     * button leads to the review, and every other way the dialog closes reports then(false).
     */
    override fun rateUs(showToast: Boolean, then: (rated: Boolean) -> Unit) {
        if (showToast) {
            requestRating(then)
        } else {
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_rate_to)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                // Clears the dismiss listener before dismissing, so that then(false) does not fire
                // before the review's own answer reaches then.
                dialog.setOnDismissListener { }
                dialog.dismiss()
                requestRating(then)
            }
            dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setOnDismissListener { then(false) }
        }
    }

    private fun requestRating(then: (rated: Boolean) -> Unit) {
        RateHelper.requestReview(this, then)
    }

    /**
     * The image is picked only if the permission is granted. The picker is launched through
     * requestResult and fed the result data on RESULT_OK, and only the first chosen image's
     * original path reaches then. A denial, a cancel, an empty list or onError never calls then.
     */
    fun pickImage(then: (String) -> Unit) {
        // Android 13 reads images through READ_MEDIA_IMAGES and no longer grants the storage one.
        requestPermission(arrayOf(if (android.os.Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES"
            else "android.permission.READ_EXTERNAL_STORAGE")) { granted, _ ->
            if (granted) {
                val imagePicker = ImagePicker(this)
                imagePicker.setImagePickerCallback(object : ImagePickerCallback {
                    override fun onImagesChosen(list: MutableList<ChosenImage>?) {
                        if (list != null && list.isNotEmpty()) {
                            val url = list[0].originalPath
                            then(url)
                        }
                    }

                    override fun onError(message: String) {
                    }
                })
                // Metadata and thumbnails are turned off because only the original path is used.
                imagePicker.shouldGenerateMetadata(false)
                imagePicker.shouldGenerateThumbnails(false)
                val intent = imagePicker.pickLocalImageIntent
                requestResult(intent) { resultCode, data ->
                    if (resultCode == RESULT_OK && data != null) {
                        imagePicker.submit(data)
                    }
                }
            }
        }
    }

    /**
     * Runs the pending finish hook once after the base handling and then clears it.
     */
    override fun onAdFinished() {
        super.onAdFinished()

        onFinishCallback()
        onFinishCallback = {}
    }

    /**
     * Only a false value, meaning premium was lost, opens the cancellation dialog. The support
     * button opens an email draft and closes the dialog.
     */
    @Subscribe
    fun onPremiumChanged(event: PremiumChangedEvent) {
        if (!event.getValue()) {
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_vip_cancelled)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_contact_support).setOnClickListener {
                WebsiteUtil.sendEmail(
                    this,
                    "support@mail.example",
                    "Premium has been cancelled",
                    ""
                )
                dialog.dismiss()
            }

            if (remoteConfig().getBoolean(
                    RemoteConfig.RESTORE_THEME_ON_CANCEL
                )
            ) {
                // The listener is attached after show(), and it catches every dismissal, including
                // the one from the support button. The restored theme is applied only when the
                // remote flag is on.
                dialog.setOnDismissListener {
                    ThemeApplier.applyThemeString(
                        this,
                        configurations.getRestoredTheme(),
                        ""
                    )
                }
            }
        }
    }

    @Subscribe
    fun onUserLoginRequestEvent(requestEvent: LoginRequestEvent) {
        LoginActivity.start(this)
    }

    @Subscribe
    fun onResetEvent(event: ResetEvent) {
        // All state is reset before the restart, so the restarted screen comes up with the reset
        // state.
        resetAll()
        restart()
    }

    /**
     * Unless the remote config says to keep the current theme, buying the widget unlock applies
     * the theme whose id is in the theme_id integer resource.
     */
    @Subscribe
    fun onPurchaseUnlockWidgets(success: UnlockWidgetsEvent) {
        if (remoteConfig().getBoolean(
                RemoteConfig.KEEP_THEME_ON_UNLOCK
            )
        ) {
            return
        }

        ThemeApplier.apply(
            this,
            configurations.applyTheme(
                resources.getInteger(
                    R.integer.theme_id
                )
            )
        )
    }

    @Subscribe
    fun onRestartEvent(e: RestartEvent) {
        Logger.d(logTag(), "onRestartEvent: ${restartState()}")
        // Passes the event's action, preview and method through to the inherited restart.
        restart(e.action, e.preview, e.method)
    }

    // path is either a color value or an image to load
    private fun loadWallpaper(path: String) {
        val loader = loadingView()
        // The screen's pixel width and height are the target size for both the solid-color bitmap
        // and the cropped image.
        val reqW = resources.displayMetrics

        loader?.visibility = View.VISIBLE

        try {
            val color = path.toInt()
            val bmp = Bitmap.createBitmap(
                reqW.widthPixels,
                reqW.heightPixels,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmp)
            canvas.drawColor(color)

            setWallpaper(bmp) { loader?.visibility = View.GONE }
        } catch (e: Exception) {
            log("loading: $path")
            WrapImageLoader.getInstance().loadImage(
                path,
                object : WrapImageLoader.OnImageLoadCallback {
                    override fun onImageLoaded(drawable: Drawable?) {
                        // Only a BitmapDrawable with a bitmap is cropped to the screen size; any
                        // other result, and onFailed, hide the loading view.
                        if (drawable != null && drawable is BitmapDrawable && drawable.bitmap != null) {
                            val background = drawable.bitmap
                            // Crops the loaded bitmap to the screen's pixel size before it becomes
                            // the wallpaper.
                            val bmp = BitmapCropper.crop(
                                background,
                                reqW.widthPixels,
                                reqW.heightPixels
                            )

                            setWallpaper(bmp) {
                                loader?.visibility = View.GONE
                            }
                        } else {
                            loader?.visibility = View.GONE
                        }
                    }

                    override fun onFailed() {
                        log("failed: $path")
                        loader?.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so e runs back on that thread once setBitmap
     * has returned; setBitmap itself runs on a fresh thread so the caller is not blocked while the
     * wallpaper is written. If setBitmap throws, the error is logged and e still runs.
     */
    private fun setWallpaper(c: Bitmap, e: () -> Unit) {
        val d = Handler()
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    val wm = WallpaperManager.getInstance(this@Home)
                    wm.setBitmap(c)
                } catch (ex: Exception) {
                    log("failed to set wallpaper: ${ex.message}")
                }
                d.post { e() }
            }
        }.start()
    }

    /**
     * Besides the base handling, paints the background view with the same color.
     */
    override fun applyBackgroundColor(i1: Int) {
        super.applyBackgroundColor(i1)
        backgroundView().setBackgroundColor(i1)
    }

    /**
     * Opens the full settings page when AppInfo asks for it; otherwise it opens the dock config
     * dialog.
     */
    override fun config() {
        if (AppInfo.useSettingsPage()) {
            ConfigurationsFragment.start(this)
        } else {
            val d = DockConfigDialog(this)
            d.show()
        }
    }

    /**
     * Matches i1 against the IConfigBridge constants; a value that matches none of them does
     * nothing. The dialogs get a close listener that ignores its arguments. SETTINGS sets the
     * open-settings flag before the settings page starts.
     */
    override fun config(i1: Int) {
        val closeLisener: (Boolean, Boolean, Int) -> Unit = { _, _, _ -> }

        if (i1 == IConfigBridge.WALLPAPER) {
            showWallpaperDialog()
        } else if (i1 == IConfigBridge.CONSOLE) {
            ConsoleTutorialDialog(this, false, interstitialAd).display(
                false,
                closeLisener
            )
        } else if (i1 == IConfigBridge.TEXT) {
            TextAppearanceDialog(this, false, interstitialAd).display(
                false,
                closeLisener
            )
        } else if (i1 == IConfigBridge.RESULT) {
            HorizontalResultPage(this, false, interstitialAd).display(false, closeLisener)
        } else if (i1 == IConfigBridge.KEYBOARD) {
            KeyboardConfigDialog(this).show()
        } else if (i1 == IConfigBridge.COLOR) {
            ColorTutorialDialog(this, false, interstitialAd).displayColors(false)
        } else if (i1 == IConfigBridge.SETTINGS) {
            setOpenSettings(true)
            ConfigurationsFragment.start(this)
        } else if (i1 == IConfigBridge.POPUP_WINDOW) {
            PopupWindowConfigDialog(this).show()
        } else if (i1 == IConfigBridge.AUTO_INPUT) {
            AutoInputConfigDialog(this).show()
        } else if (i1 == IConfigBridge.INSTANT_RUN) {
            InstantRunConfigDialog(this, getAppList()).show()
        } else if (i1 == IConfigBridge.DOCK) {
            DockConfigDialog(this).show()
        }
    }

    /**
     * Opens the store listing for this app's own package name.
     */
    private fun openMoreThemes(home: Home, v: View) {
        StoreLauncher.open(home, home.packageName)
    }

    /**
     * Acts only when the view is a RecyclerView. For any other view, then is never called.
     */
    override fun displayThemes(from: String, recyclerView: View, then: (purchased: Boolean) -> Unit) {
        if (recyclerView is RecyclerView) {
            CampaignHelper(this, premiumHelper(), null).setupThemeRecycler(
                adsHelper(),
                recyclerView,
                from,
                false,
                then
            )
        }
    }

    override fun selectPlugins(
        placeholder: Int,
        presetId: Int,
        selected: (PluginItem) -> Unit
    ) {
        // The picked item is cast to PluginItem, and the cast throws if the page hands back
        // another type.
        PluginGridPage(this).select {
            selected(it as PluginItem)
        }
    }

    override fun selectMetaWidget(selected: (MetaWidgetData) -> Unit) {
        ToolGridPage(this).select {
            selected(it as MetaWidgetData)
        }
    }

    override fun selectBackground(type: String, selected: (String) -> Unit) {
        BackgroundPicker(this, type).show(selected)
    }

    /**
     * Slot 2 picks from a grid and every other slot from a list. The chosen item is saved in
     * configurations for that slot, and a WidgetChangeEvent is then posted so listeners can
     * update.
     */
    override fun selectWidget(widget: Int) {
        val l = { item: WidgetItem ->
            configurations.setWidget(widget, item)
            EventBus.getDefault().post(
                WidgetChangeEvent(widget, item)
            )
        }
        if (widget == 2) {
            RemoteGridPage(this).select { l(it as WidgetItem) }
        } else {
            RemoteListPage(this).select { l(it as WidgetItem) }
        }
    }

    /**
     * Shows EarnPointsDialog and handles the status it reports on dismiss. AD_DISABLED passes
     * straight through. Otherwise, if GET_REWARD_ON_ADS_DISPLAYED_<from> is on, an ad is shown and
     * a SUCCEED result upgrades the status to APPLIED.
     */
    override fun watchAdToUnlock(
        from: String,
        preview: String,
        showThemes: Boolean,
        then: ((IConfigBridge.Status) -> Unit)
    ) {
        Logger.d("WatchAdDialog", "mInterstitialAd -> " + interstitialAd)

        val onStatus: (IConfigBridge.Status) -> Unit = { status ->
            log("watchAdToUnlock then $status")
            if (status == IConfigBridge.Status.AD_DISABLED) {
                then(status)
            } else {
                val ads = remoteConfig()
                if (ads.getBoolean(
                        RemoteConfig.GET_REWARD_ON_ADS_DISPLAYED + "_" + from
                    )
                ) {
                    log("GET_REWARD_ON_ADS_DISPLAYED == true")

                    displayAd(AdPlacements.watchAd) {
                        log("display ad -> $it")
                        // Only a successful ad turns the dismissal into APPLIED; any other ad
                        // result reports the dialog's own status.
                        if (it == AdHomeActivity.AdResult.SUCCEED) {
                            then(IConfigBridge.Status.APPLIED)
                        } else {
                            then(status)
                        }
                    }
                } else if (remoteConfig().getBooleanOrDefault(
                        this,
                        RemoteConfig.WATCH_AD_SHOW_AD_ON_DISMISS + from,
                        true
                    )
                ) {
                    log("WATCH_AD_SHOW_AD_ON_DISMISS == true")

                    displayAd(AdPlacements.watchAd) {
                        log("display ad -> $it")
                        then((status))
                    }
                } else {
                    then(status)
                }
            }
        }
        val dialog = EarnPointsDialog(
            this, from, preview, showThemes, interstitialAd
        )
        dialog.showWithDismissCallback(onStatus)
    }

    override fun store() {
        displayThemes("themes")
    }

    override fun redeem(code: String) {
        // A new helper is made for each call and replaces the one held before.
        redeemer = RedeemPremiumHelper(this)
        redeemer!!.redeemCode(code)
    }

    /**
     * If the campaign helper is missing, the call is retried once after 1000 ms on a Handler bound
     * to the calling thread's looper. If the helper is still missing after that, or any later time
     * it is missing, onFailed runs at once.
     */
    override fun displayCampaign(
        parent: ViewGroup, key: String,
        from: String, showAdInstead: Int,
        onSucceed: () -> Unit,
        onFailed: () -> Unit,
        onClicked: () -> Unit
    ) {
        if (campaignHelper() == null) {
            log("CampaignHelper is null, retry = $campaignRetried")

            // retry only once, a second missing helper counts as failure
            if (!campaignRetried) {
                campaignRetried = true
                Handler().postDelayed({ retryCampaign(this, parent, key, from, showAdInstead, onSucceed, onFailed, onClicked) }, 1000)
            } else {
                onFailed()
            }
        } else {
            // With the helper present, the banner is shown in parent, and the helper receives all
            // three callbacks.
            campaignHelper()!!.showBanner(
                this, key, parent, showAdInstead, from, onSucceed, onFailed, onClicked
            )
        }
    }

    /**
     * Calls displayCampaign again with the same arguments. By now campaignRetried is set, so a
     * still-missing helper leads straight to onFailed.
     */
    private fun retryCampaign(
        home: Home,
        parent: ViewGroup,
        key: String,
        from: String,
        showAdInstead: Int,
        onSucceed: () -> Unit,
        onFailed: () -> Unit,
        onClicked: () -> Unit
    ) {
        home.displayCampaign(
            parent, key, from, showAdInstead, onSucceed, onFailed, onClicked
        )
    }
}
