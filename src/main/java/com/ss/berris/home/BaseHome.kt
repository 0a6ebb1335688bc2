/*
 * Base home activity for a launcher: on creation it wires billing, a package-change receiver and a
 * sound pool, then either plays a line-by-line boot text or skips it, and in both cases passes
 * through an optional update prompt before calling onInitComplete. Remote config decides the
 * premium prompt style, the update dialog, boot text and the instant-run import, while local
 * configurations count how often campaigns were shown. Billing results fill skuItems and stored
 * prices and also surface a purchase attempt that never completed. Other running instances are
 * told to finish through an EventBus Position event carrying this instance's hashCode, and
 * restarts relaunch the current intent with reset extras.
 */
package com.ss.berris.home

import app.about.AboutPage
import ads.logging.AnalyticsManager
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import boot.HomeState
import widgets.select.Position
import widgets.select.SampleTexts
import com.activeandroid.query.Select
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.themes.Theme2
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import config.RemoteConfig
import fcm.FcmPayload
import assets.AssetsHelper
import info.AppInfo as AppFlavor
import hacker.world.jarvis.ai.R
import app.resources.ViewIds
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import settings.WallpaperPickerActivity
import org.json.JSONArray
import app.premium.AdBlockingHost
import app.billing.PremiumCallback as BillingCallback
import app.billing.PremiumDialog
import app.billing.PremiumDialog2
import app.billing.PremiumManager
import app.billing.PremiumSkus
import app.billing.PurchaseTracker
import home.HomeChecker
import indi.shinado.piping.utils.WebsiteUtil
import java.util.HashMap
import java.util.LinkedHashMap

abstract class BaseHome : WallpaperPickerActivity(), AdBlockingHost {
    /**
     * Assigned in onCreate before any other use; onDestroy ends its connection, so reading it
     * before onCreate throws.
     */
    lateinit var billing: PremiumManager

    /** The billing client, told of resume and pause. */
    fun adsHelper(): PremiumManager = billing
    /**
     * Written when the boot text starts.
     */
    private var initStartTime = 0L
    /**
     * True from the start of the boot text until the update step that follows it hands control on.
     */
    private var animating = false
    /**
     * The animated path calls onInitComplete only while this is false.
     */
    private var initDone = false
    private var soundPool: SoundPool? = null
    /**
     * Stays 0 until the pool's load listener reports the loaded sample id.
     */
    private var soundId = 0
    /**
     * Filled lazily by findCachedView and keyed by view id; nothing here removes entries.
     */
    val viewCache2: MutableMap<Int, View> = LinkedHashMap()
    private val requestCode = 1023
    val tag = "BaseHome"
    lateinit var webLauncher: HomeChecker
    lateinit var plugins: AboutPage

    override fun log(s: String) {
        Logger.d(tag, s)
    }

    /**
     * The package receiver registered here is unregistered in onDestroy. initialize runs after
     * billing and the landscape check, and it reads the launch intent's extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        setContentView(R.layout.layout_home)
        webLauncher = HomeChecker(this)
        billing = PremiumManager(this)
        plugins = AboutPage(this, billing)
        registerPackageReceiver()
        initBilling()
        checkLandscapeDialog()
        if (hasLaunchAction()) {
            logEvent("setDefaultLauncher","start_home")
        }
        soundPool = createSoundPool()
        soundPool!!.load(this, R.raw.stdout, 1)
        initialize()
        // Set by the landscape dialog's button; it is seen when the activity is created again, for
        // example after that dialog's dismiss listener forces portrait.
        var goPremiumLandscape = intent.getBooleanExtra("goPremiumLandscape", false)
        log("goPremiumLandscape: $goPremiumLandscape")
        if (goPremiumLandscape) {
            // Cleared so a later recreation does not open the premium prompt again.
            intent = intent.putExtra("goPremiumLandscape", false)
            goPremium(false, "landscape"){ }
        }
    }

    /**
     * Acts only when the remote method equals the dialog method; in every other case nothing is
     * shown and onEventResponse is not called. Dialog type 3 selects PremiumDialog and any other
     * value selects PremiumDialog2. fromPlugin is not read.
     */
    override fun goPremium(
        fromPlugin: Boolean,
        pluginName: String,
        onEventResponse: (AdBlockingHost.AdEvent) -> Unit
    ) {
        val method = remoteConfig().getInt(RemoteConfig.premiumMethodKey())
        Logger.d("PluginV2","goPremium method: $method")
        if(method == RemoteConfig.premiumMethodDialog()){
            Logger.d("PluginV2","goPremium show 1")
            val type = remoteConfig().getInt(RemoteConfig.premiumDialogTypeKey())
            if (type == 3) {
                PremiumDialog.show(this, pluginName, onEventResponse)
            } else {
                PremiumDialog2.show(this, pluginName, onEventResponse)
            }
        }
    }

    /**
     * Shown only when the landscape resource flag is set and the user is not premium. It returns
     * false when shown and true otherwise. Any dismissal, by either button or otherwise, forces
     * portrait orientation.
     */
    private fun checkLandscapeDialog(): Boolean {
        if (resources.getBoolean(R.bool.landscape) && !isPremium()) {
            AnalyticsManager.sendEventWithLabel(this, "landscape", "show")
            val dialog = Dialog(this, R.style.MGDialog);
            dialog.setContentView(R.layout.dialog_go_premium_carmode);
            dialog.findViewById<View>(R.id.btn_go_premium).setOnClickListener {
                AnalyticsManager.sendEventWithLabel(this, "landscape", "go")
                // Marks the intent so the next onCreate opens the premium prompt.
                intent = intent.putExtra("goPremiumLandscape", true)
                dialog.dismiss();
            }
            dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss(); }
            dialog.setOnDismissListener {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            dialog.show()
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        billing.endConnection()
        unregisterReceiver(packageReceiver)
    }

    /**
     * Back is passed to the hooks only when super does not consume it; HomeChecker.handleBack then
     * picks onBackHandled or onBackNotHandled. Home is swallowed. Both keys return true, and other
     * keys defer to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (!super.onKeyDown(keyCode, event)) {
                if (!webLauncher.handleBack()) {
                    onBackNotHandled()
                } else {
                    onBackHandled()
                }
            }
            KeyEvent.KEYCODE_HOME -> {}
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    open fun onBackNotHandled() {

    }

    open fun onBackHandled() {

    }

    /**
     * A "restart" extra relaunches through restart. An "extra.script" extra is executed, with a
     * null value turned into an empty string.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.d(tag, "onNewIntent: " + intent.extras?.toString())
        if (intent.hasExtra("restart")) {
            restart()
        }

        if (intent.hasExtra("extra.script")) {
            val script = intent.getStringExtra("extra.script")
            execute(script ?: "")
        }
    }

    /**
     * True whenever the starting intent carries any action at all.
     */
    private fun hasLaunchAction(): Boolean {
        return intent?.action != null
    }

    /**
     * The boot text is shown only if the show_boot_text resource is on, no other home is running,
     * the intent has no action and no script, and its flag differs from the notification flag. For
     * example, an intent opened from a notification with that flag skips the animation. The
     * decision is written back into the intent as "extra.should.animate".
     */
    private fun initialize() {
        val shouldAnimateExtra = HomeState.isRunning()

        if(shouldAnimateExtra){
            // asks other home instances to close themselves
            EventBus.getDefault().post(Position(hashCode()))
        }
        val hasLaunchAction = hasLaunchAction()
        val hasScript = intent.hasExtra("extra.script")
        val script = intent.getStringExtra("extra.script")
        val flag = intent.getIntExtra("flag", 0)

        val showAnimation = resources.getBoolean(R.bool.show_boot_text) && !shouldAnimateExtra && !hasLaunchAction && !hasScript && flag != FcmPayload.notificationFlag()
        Logger.d(tag, "script: $script")
        Logger.d(
            tag,
            "should animate: $shouldAnimateExtra, $hasLaunchAction, $hasScript -> $showAnimation, $flag"
        )
        Logger.d(tag, intent.extras?.toString())
        intent.putExtra("extra.should.animate", showAnimation)

        intent.putExtras(intent.extras ?: Bundle())

        Logger.d(tag, "initialize")
        if (showAnimation) {
            animating = true
            initStartTime = System.currentTimeMillis()
            // The update check waits until the last boot line is printed, then clears animating
            // before completing.
            runInitSequence { showUpdateDialogThen { animating = false; if (!initDone) onInitComplete() } }
        } else {
            showUpdateDialogThen { onInitComplete() }
        }
        // These start right away and do not wait for the animation or the update dialog.
        preloadThemes()
        importInstantRuns()
    }

    /**
     * Calls then() at once when the update key is off, the key is disabled, the chosen package is
     * empty or the show limit is reached. Otherwise it records a display and shows a dialog that
     * cannot be cancelled.
     */
    private fun showUpdateDialogThen(then: () -> Unit) {
        val online = remoteConfig()

        val key = RemoteConfig.updateKey()
        if (!online.getBoolean(key)) {
            then()
            return
        }

        //if disabled return
        if (!online.isEnabled(this, key, true)) {
            then()
            return
        }

        val online2 = remoteConfig()
        val source = online2.getString(RemoteConfig.updatePackageKey())
        // A semicolon-separated list yields one random entry per call; for example "a;b" gives "a"
        // or "b".
        val pkg = if (source.contains(";")) {
            val t = source.split(";").toTypedArray()
            t[kotlin.random.Random.nextInt(t.size)]
        } else {
            source
        }

        val online3 = remoteConfig()
        val showCount = online3.getInt(RemoteConfig.updateShowCountKey())
        //show count
        val show = configurations.getCampaignDisplayTimes("update_show_count")
        log("update: $pkg, $show, $showCount")
        //not show more than show count times
        if (pkg.isEmpty() || show >= showCount) {
            then()
            return
        }

        // The display is recorded before showing, so the limit counts shows rather than clicks.
        configurations.updateCampaignLastDisplayTime("update_show_count")

        // True makes the update optional: both buttons continue init. False makes both buttons
        // finish the activity.
        val ex = remoteConfig().getBoolean(RemoteConfig.updateOptionalKey())

        val updateUrl = pkg

        AnalyticsManager.sendEvent(this, "update_show")
        //if has update then show dialog
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_update_required)
        dialog.setCancelable(false)
        // Any exception from show is swallowed, and the button listeners below are still attached.
        try {
            dialog.show()
        } catch (e: Exception) {
        }

        dialog.findViewById<View>(R.id.btn_update).setOnClickListener {
            AnalyticsManager.sendEvent(this, "update_click")
            WebsiteUtil.start(this, "https://play.google.com/store/apps/details?id=$updateUrl")
            if (!ex) {
                finish()
            } else {
                then()
            }
        }

        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
            AnalyticsManager.sendEvent(this, "update_cancel")
            if (!ex) {
                finish()
            } else {
                then()
            }
        }
    }

    /**
     * API 21 and above use the builder with media attributes, while older versions use the legacy
     * constructor; both allow 10 streams. The load listener keeps the id of the most recently
     * loaded sample.
     */
    private fun createSoundPool(): SoundPool {
        val pool: SoundPool = if (Build.VERSION.SDK_INT >= 21) {
            val audioAttributes: AudioAttributes =
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build()

            SoundPool.Builder().setMaxStreams(10).setAudioAttributes(audioAttributes).build()
        } else {
            SoundPool(10, AudioManager.STREAM_MUSIC, 1)
        }

        pool.setOnLoadCompleteListener { _, i, _ ->
            soundId = i
            Logger.d("SkullWidget", "sound load complete: $i")
        }
        return pool
    }

    /**
     * When the boot text key is on, each tick appends one line to the init text view, plays the
     * sound and reposts itself; after the last line it calls done. When the key is off, done runs
     * immediately.
     */
    private fun runInitSequence(done: () -> Unit) {
        log("init initialize")
        if (RemoteConfig().getBoolean(RemoteConfig.bootTextKey())) {
            val toShow = SampleTexts.bootText().split("\n")
            val pauseIndexes = arrayOf(10, 30, 57)
            val b = StringBuilder()
            val h = Handler()
            object : Runnable {
                var index = 0

                override fun run() {
                    if (index < toShow.size) {
                        log("init set text")
                        b.append(toShow[index++]).append("\n")
                        (findCachedView(ViewIds.initTextView) as TextView).text = b.toString()
                        playLoadedSound()
                        // index has already been incremented here, so after the 10th line (index
                        // 9) it equals 10 and the next delay is 240 ms instead of 40 ms.
                        h.postDelayed(this, if (index in pauseIndexes) 240 else 40)
                    } else {
                        log("init then")
                        done()
                    }
                }
            }.run()
        } else {

            log("init then2")
            done()
        }
    }

    /**
     * A cache hit returns at once. On a miss the view is found by id and cached only if non-null,
     * so missing views are looked up again on each call.
     */
    open fun findCachedView(id: Int): View? {
        val view = viewCache2[id]
        if (view != null) return view
        val cache = findViewById<View>(id)
        if (cache != null) {
            viewCache2[id] = cache
            return cache
        }
        return null
    }

    private fun playLoadedSound() {
        // Plays at full left and right volume with priority 1, no loop and normal rate.
        soundPool!!.play(soundId, 1f, 1f, 1, 0, 1f)
    }

    /********************* premium  */
    private fun initBilling() {
        billing.initBilling(this, object : BillingCallback {
            override fun onResult(fromCache: Boolean) {
                loadSkuDetails()
            }

            override fun onUnchanged() {
                loadSkuDetails()
            }
        })
    }

    /**
     * Keyed by SKU id and filled by each query result, so an item with the same SKU replaces the
     * previous one.
     */
    val skuItems = HashMap<String, SkuItem>()

    /**
     * Queries both premium SKUs and stores each price under its matching SKU. The pending-purchase
     * check below runs even when no details arrive.
     */
    private fun loadSkuDetails() {
        val skus = arrayOf(
            PremiumSkus.secondarySku(),
            PremiumSkus.primarySku()
        )
        billing.querySkuDetails(
            skus.toList(),
            PremiumSkus.skuType()
        ) { skuDetails ->
            skuDetails?.let {
                for (item in skuDetails) {
                    skuItems[item.sku] = item
                    if (item.sku == PremiumSkus.primarySku()) {
                        PremiumSkus.setPrimaryPrice(item.price)
                    } else if (item.sku == PremiumSkus.secondarySku()) {
                        PremiumSkus.setSecondaryPrice(item.price)
                    }
                }
            }
            // A stored purchase attempt without premium sends a signed-in user to LoginActivity.
            // Otherwise it shows a failure dialog whose OK button opens a website for pro builds
            // or composes a support email for the rest. In every case the attempt flag is cleared
            // afterwards.
            if (premiumCache().hasPurchaseAttempt()) {
                if (!premiumCache().isPremium()) {
                    //check user
                    if (UserManager(this).getUser() != null) {
                        LoginActivity.start(this)
                        PurchaseTracker.trackEvent(this, "attempt1")
                    } else {
                        PurchaseTracker.trackEvent(this, "attempt2")
                        AlertDialog.Builder(this@BaseHome)
                            .setTitle(R.string.purchase_failed)
                            .setMessage(R.string.has_purchase_attempt)
                            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, _: Int ->
                                if (AppFlavor.isPro()) {
                                    WebsiteUtil.start(
                                        this@BaseHome,
                                        "https://links.example/a"
                                    )
                                } else {
                                    WebsiteUtil.sendEmail(
                                        this@BaseHome,
                                        "support@mail.example",
                                        "Purchase Has Failed(code 109)",
                                        ""
                                    )
                                }
                                dialogInterface.dismiss()
                            }
                            .show()
                    }
                }
                premiumCache().setPurchaseAttempt(false)
            }
        }
    }

    @Subscribe
    fun onDestroyHomeEvent(position: Position) {
        Logger.d("Home", "DestroyHomeEvent: [${hashCode()}], [${position.id()}]")
        if (hashCode() != position.id()) {
            finish()
        }
    }

    /**
     * Runs once per remote version string. It parses that version's list and saves only the
     * entities not already present under InstantEntity equality, then refreshes the instant runs.
     */
    private fun importInstantRuns() {
        val version = remoteConfig().getString("instant_run_version")
        if (configurations.isFirstTimeUsing("instant_run_version_$version")) {
            val instantRuns = InstantRunFactory.getAll()
            val json = JSONArray(remoteConfig().getString("instant_run_list_$version"))
            Logger.d("InstantRuns", "size: ${json.length()}")

            for (t in 0 until json.length()) {
                val j = json.getJSONObject(t)

                val entity = InstantEntity(
                    j.getInt("id"), j.getString("exe"), j.getString("name"),
                    j.getString("desc"), j.getString("displayName")
                )
                // "selected" is optional; when it is missing, the entity keeps its constructed
                // value.
                if (j.has("selected")) {
                    entity.selected = j.getBoolean("selected")
                }

                if (!instantRuns.contains(entity)) {
                    Logger.d("InstantRuns", "add: ${entity.displayName}")
                    entity.save()
                }
            }

            updateInstantRuns()
        }
    }

    /**
     * Skipped if any Theme2 row exists. Bundled assets are tried first, and the remote theme list
     * is used only when they are absent. A remote failure is ignored, and each saved theme's
     * preview image is requested.
     */
    private fun preloadThemes() {
        val exist = Select().from(Theme2::class.java).exists()
        if (exist) return

        val preloaded = preloadThemesFromAssets()
        if (preloaded) return

        log("preload themes")

        SaasFactory.getThemes(this,false).find(object : IFoundCallback {
            override fun found(result: MutableList<ISObject>?) {
                log("preload themes found ${result?.size ?: 0}")
                result?.forEach {
                    val theme = Theme2(it)
                    theme.save()
                    preloadScreenshot(theme.previewUrl)
                }
            }

            override fun onFailed(message: String?) {

            }
        })
    }

    /**
     * Returns false for a missing or empty asset so the caller falls back to the remote list.
     */
    private fun preloadThemesFromAssets(): Boolean {
        log("preload themes from assets")
        val json = AssetsHelper.readAsset(this, "themes.json")
        if (json == null || json.isEmpty()) return false
        val jsonObject = JSONArray(json)
        (0 until jsonObject.length()).forEach {
            val themeItem = jsonObject.getJSONObject(it)
            val theme = Theme2(themeItem)
            theme.save()
            preloadScreenshot(theme.previewUrl)
        }
        return true
    }

    /**
     * Results are only logged, and nothing waits on this load.
     */
    private fun preloadScreenshot(screenshot: String) {
        log("preloading screenshot: $screenshot")

        WrapImageLoader.getInstance().loadImage(
            screenshot,
            object : WrapImageLoader.OnImageLoadCallback {
                override fun onImageLoaded(drawable: Drawable) {
                    log("screenshot preload succeed: $screenshot")
                }

                override fun onFailed() {
                    log("screenshot preload failed: $screenshot")
                }
            })
    }

    private fun registerPackageReceiver() {
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_ADDED")
        filter.addAction("android.intent.action.PACKAGE_REMOVED")
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package")
        registerReceiver(packageReceiver, filter)
    }

    /**
     * Strips the package: prefix for logging. An added package relaunches this activity with its
     * current intent and finishes it, while a removal is only logged.
     */
    private val packageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packageName = intent.dataString?.replace("package:", "")
            Logger.d(tag, "$packageName installed")
            if (intent.action == "android.intent.action.PACKAGE_ADDED") {
                Logger.d(tag, "theme $packageName updated")
                startActivity(this@BaseHome.intent)
                finish()
            }
        }
    }

    /**
     * Returns the superclass resources, bypassing any getResources override.
     */
    fun getSuperResources(): Resources {
        return super.getResources()
    }

    /**
     * Finishes, then relaunches the same intent with flag reset to 0, so a notification flag no
     * longer blocks the animation. The preview, method and action extras are passed along.
     */
    fun restart(action: Int = 0, preview: String? = null, method: String? = null) {
        Logger.d(tag, "restart")
        finish()

        startActivity(
            this.intent
                .putExtra("flag", 0)
                .putExtra("preview", preview)
                .putExtra("method", method)
                .putExtra("action", action)
        )
    }

    override fun isPremium(): Boolean {
        return premiumCache().isPremium()
    }
}
