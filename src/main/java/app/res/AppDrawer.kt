/*
 * Builds a sliding app drawer on top of the theme-preview activity. Once apps are loaded it finds
 * the panel and drawer views, fills a RecyclerView with application pipes sorted by index letter,
 * and builds a letter side bar from the same list. `letterPositions` maps each letter to its first
 * adapter position; install, uninstall and hide events all rebuild it, so the side bar stays in
 * step with the adapter. Each time the panel expands, one banner is picked (set-home prompt,
 * rate-us prompt or ad) by comparing local display counts with remote targets, and only the ad
 * choice starts an ad load. `requestSetHome` stores a key and callback that `onResume` checks once
 * when the user comes back.
 */
package app.res

import hacker.world.jarvis.ai.R
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.quicksidebar.QuickSideBarTipsView
import com.bigkoo.quicksidebar.QuickSideBarView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.a3is.SetHomeHintActivity
import com.ss.arison.multiple.AbsThemePreviewActivity
import com.ss.berris.impl.WrapContentLinearLayoutManager
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import ads.AdsAgent
import ads.AdFactory
import ads.logging.AnalyticsManager
import app.interstitial.AdPlacements
import info.AppInfo
import app.notify.AppContextProvider
import home.HomeChecker
import app.launcher.DockLauncher
import indi.shinado.piping.abstraction.TerminalHelper
import indi.shinado.piping.pipes.impl.search.applications.AppHiddenEvent
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.system.AppInstallChangeEvent
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.utils.DisplayUtil
import indi.shinado.piping.utils.WebsiteUtil
import org.greenrobot.eventbus.Subscribe
import androidx.core.graphics.ColorUtils
import tutorial.PlacementChecker
import tutorial.target.TutorialBuilder
import tutorial.shape.TutorialHighlight
import sidebar.QuickSideBarTouchListener
import config.RemoteConfig
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors

abstract class AppDrawer : AbsThemePreviewActivity(), Dismissible {

    private var appListView: RecyclerView? = null
    private var layoutInflater: LayoutInflater? = null
    private var slidingPanel: SlidingUpPanelLayout? = null
    private var drawer: View? = null
    private var drawerInfoView: View? = null
    private var menuAppGroup: ViewGroup? = null

    /**
     * Maps each index letter ("A".."Z" or "*") to the adapter position of the first app under it.
     * `setupQuickSideBar` only writes a letter the first time it meets it, so the map must be
     * cleared before every rebuild.
     */
    private val letterPositions = HashMap<String, Int>()

    /**
     * Type of the set-home banner. The same number is also the suffix of its campaign key and is
     * matched against `currentBanner` in `onDrawerOpened`.
     */
    private var setHomeBannerType = 0
    private var showRateUs = false
    /**
     * Banner chosen by the last `updateBanner`; -1 until one is chosen, and while it stays -1
     * `onDrawerOpened` logs and stamps nothing.
     */
    private var currentBanner = -1

    /**
     * Set by `requestSetHome` and consumed once by `onResume`, together with the analytics key and
     * the callback below; the default callback does nothing.
     */
    private var awaitingHomeSetting = false
    private var pendingHomeKey = ""
    private var homeSettingCallback: ((Boolean) -> Unit) = {}
    private var drawerInfoShown = false

    private var dragLayer: View? = null
    private var dragIcon: ImageView? = null
    private var dragLayerBackground: View? = null

    private var adapter: AppAdapter? = null

    private var bannerShown = false

    /**
     * Guards `loadAd` so only one request runs at a time; only the agent listener's `onError` and
     * `onLoaded` clear it.
     */
    private var adLoading = false
    private var adPlacement = AdPlacements.defaultPlacement()
    private var currentAd: AdsAgent? = null

    /**
     * Banner type numbers; like `setHomeBannerType`, each one is appended to the campaign key
     * prefix to form that banner's remote and local keys.
     */
    private val adBannerType = 2
    private val rateUsBannerType = 1
    private val largeGridColumns = 5
    private var iconSizePx: Int = 50

    /**
     * Does nothing unless the drawer view exists and the drawer is enabled in configuration. It
     * caches `drawerInfoView`, which `hideDrawerInfo` later dereferences.
     */
    private fun bindDrawerButtons() {
        if (!isDrawerAvailable()) return

        val drawerView = drawer!!

        drawerInfoView = drawerView.findViewById(R.id.drawer_info_layout)
        menuAppGroup = drawerInfoView!!.findViewById(R.id.menu_app_group)

        drawerView.findViewById<View>(R.id.btn_themes).setOnClickListener { openThemes() }
        drawerView.findViewById<View>(R.id.btn_wallpaper).setOnClickListener { openWallpaperPicker() }
        drawerView.findViewById<View>(R.id.btn_setting).setOnClickListener { openSettings() }
    }

    private fun openThemes() {
        TerminalHelper.go(this, 2, 1048592)
    }

    private fun openWallpaperPicker() {
        startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SET_WALLPAPER),
            "Select Wallpaper"
        ))
    }

    private fun openSettings() {
        TerminalHelper.go(this, null, 1, null, 1048592)
    }

    @Subscribe
    @SuppressLint("Range")
    fun onAppInstallChange(event: AppInstallChangeEvent) {
        val flag = event.flag
        val app = event.app
        // Worked case: with `letterPositions` {A:0, C:5}, a new app "Beta" gets k = "B", which has
        // no entry. The search then starts at c = 'C', finds 5, and the app goes in at position 5,
        // just before the C apps.
        if (flag == 2) {
            var k = getIndexLetter(app)
            // Inserts at the start of the app's own letter, or else at the start of the nearest
            // later letter with a recorded position. Past 'Z' the app goes to the end of the list,
            // so the loop always ends; "*" apps continue the search from 'A'.
            var index = letterPositions[k] ?: -1
            var c = if (k == "*") 'A' else k[0] + 1
            // walk forward through the alphabet to the nearest letter already in the list
            while (index < 0) {
                if (c <= 'Z') {
                    index = letterPositions["" + c] ?: -1
                    c++
                } else {
                    index = adapter!!.data.size
                }
            }
            adapter!!.addData(index, app)
            refreshLetterPositions()
        } else {
            adapter!!.remove(app)
            refreshLetterPositions()
        }
    }

    /**
     * The clear is required because `setupQuickSideBar` skips letters already in the map; without
     * it, old positions would survive every insert or removal. The call also gives the side bar a
     * fresh letter list and listener.
     */
    private fun refreshLetterPositions() {
        letterPositions.clear()
        setupQuickSideBar(appListView!!, adapter!!.data)
    }

    /**
     * Compares index letters only, so apps with the same initial compare equal and keep their
     * incoming relative order under a stable sort. "*" sorts before every letter because '*' has a
     * lower code than 'A'.
     */
    private fun compareByInitial(pipe: Pipe, pipe2: Pipe): Int {
        return getIndexLetter(pipe).compareTo(getIndexLetter(pipe2))
    }

    /**
     * Uses `searchableName`, falling back to `displayName` when it is empty, and returns "*" when
     * both are empty or the first character does not uppercase into A..Z. For example, "zoom"
     * gives "Z", while "3D" and "éclair" ("É") give "*". Because `uppercase` uses the default
     * locale, under a Turkish locale a leading "i" becomes "İ" and therefore lands in "*".
     */
    private fun getIndexLetter(pipe: Pipe): String {
        val name = pipe.searchableName.toString()
        var result = name
        if (name.isEmpty()) {
            result = pipe.displayName
        }

        if (result.isEmpty()) {
            return "*"
        }

        val letter = result[0].toString().uppercase(Locale.getDefault())
        return if (letter >= "A" && "Z" >= letter) {
            letter
        } else {
            "*"
        }
    }

    private fun isDrawerAvailable(): Boolean {
        return drawer != null && configurations.isAppDrawerEnabled
    }

    /**
     * The key is the prefix plus the type, so the rate-us banner reads prefix+"1". The banner is
     * offered while the remote target exceeds the local count: a target of 3 against 2 displays
     * gives true, and 3 against 3 gives false.
     */
    private fun isBannerAvailable(bannerType: Int): Boolean {
        val id = RemoteConfig.campaignKeyPrefix() + bannerType
        val target = remoteConfigs().getInt(id)
        val opened = configurations.getCampaignDisplayTimes(id)
        log("isBannerAvailable: $bannerType, $target, $opened")
        return target > opened
    }

    /**
     * Setting the adapter to null makes RecyclerView call `AppAdapter.onDetachedFromRecyclerView`,
     * which stops the icon thread and drops pending icon updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentAd?.destroy()
        appListView?.adapter = null
    }

    /**
     * Returns `HomeChecker`'s code unchanged; `requestSetHome` puts it into its event label. A
     * result of -1 schedules the set-home hint screen one second later.
     */
    private fun launchHomeSettings(intentAdd: Boolean): Int {
        val result = HomeChecker(this).goHome()
        log("launchHomeSettings: $result")
        if (result == -1) {
            uiHandler().postDelayed({ showSetHomeHint(intentAdd) }, 1000)
        }
        return result
    }

    private fun showSetHomeHint(intentAdd: Boolean) {
        SetHomeHintActivity.start(this, intentAdd)
    }

    /**
     * Premium users get nothing. Otherwise a cached ad is shown again at once, and a fresh load is
     * still started; `loadAd` drops the cached ad and destroys it only once a different ad has
     * loaded.
     */
    private fun loadDrawerAd() {
        if (!isPremium()) {
            if (currentAd != null) {
                trackEvent("redisplay")
                showAdBanner(currentAd!!)
            }

            trackEvent("trigger")
            logDebug("loadDrawerAd")
            val agent = AdFactory.factory.createAgent()
            val unitId = AdPlacements.getAdUnitId(this, adPlacement)

            loadAd(agent, adPlacement, unitId, {
                // Every loaded ad is kept in currentAd; one that arrives while the panel is not
                // expanded waits for the next redisplay instead of being rendered.
                if (slidingPanel?.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    currentAd = it
                    trackEvent("display")
                    showAdBanner(it)
                } else {
                    currentAd = it
                    trackEvent("collapsed")
                    logDebug("not expanded")
                }
            }, { logDebug("onFeedAdFailed") })
        }
    }

    /**
     * Until `AppContextProvider` reports initialized, the call re-posts itself every second with
     * the same arguments, without any limit. While a load is already running it only logs, and
     * neither `then` nor `fail` is called.
     */
    private fun loadAd(agent: AdsAgent?, placement: Int, unitId: String, then: (AdsAgent) -> Unit, fail: () -> Unit) {
        if (!AppContextProvider.getInstance().isInitialized()) {
            logDebug("mopub not initiated yet")
            uiHandler().postDelayed({loadAd(agent, placement, unitId, then, fail)}, 1000)
            return
        }
        if (!adLoading) {
            logDebug("loadDrawerAd $placement")
            adLoading = true
            // Clears any cached ad; a successful load stores one again and releases the one it
            // replaces.
            val replacedAd = currentAd
            currentAd = null

            adStats().onRequest(placement)

            if (agent != null) {
                logDebug("init: $unitId")
                agent.init(this, unitId)
                agent.setListener(object : AdsAgent.Listener {
                    override fun onError(
                        ad: AdsAgent?,
                        error: String?
                    ) {
                        adLoading = false
                        trackEvent("error")
                        logDebug("onError:$error")
                        adStats().onError(placement, error ?: "NULL")
                        // Puts the previous ad back unless a newer one was stored meanwhile, so
                        // the next drawer opening can still redisplay it.
                        currentAd = currentAd ?: replacedAd
                        fail()
                    }

                    override fun onLoaded(ad: AdsAgent?) {
                        adLoading = false
                        trackEvent("loaded")
                        logDebug("onAdLoaded:" + ad?.javaClass?.simpleName)
                        adStats().onLoaded(placement)
                        if (ad != null) {
                            // The old ad is destroyed only when the agent delivered a different
                            // object, so an agent that reports itself again is not destroyed
                            // before `then` shows it.
                            if (replacedAd !== ad) replacedAd?.destroy()
                            then(ad)
                        } else {
                            currentAd = currentAd ?: replacedAd
                        }
                    }
                })
                trackEvent("load")
                agent.load()
            } else {
                logDebug("null")
            }
        } else {
            logDebug("ad is being loaded")
        }
    }

    private fun logDebug(message: String) {
        Logger.d("AppDrawerAd", message)
    }

    /**
     * Needs `drawer` to be set. It counts an impression, then replaces the holder's content with a
     * view the agent builds for the remotely configured zone value.
     */
    private fun showAdBanner(a: AdsAgent) {
        adStats().onImpression(adPlacement)
        bannerShown = true
        val drawerBanner: ViewGroup = drawer!!.findViewById(R.id.drawer_banner)
        val adZone = remoteConfigs().getInt(RemoteConfig.drawerAdZoneKey())
        val view = a.createView(this, drawerBanner, adZone) {}
        drawerBanner.removeAllViews()
        drawerBanner.addView(view)
        drawerBanner.setVisibility(View.VISIBLE)
    }

    /**
     * Back presses are handled in order: first the info layer is closed, then an expanded panel is
     * hidden (not collapsed), and only after that does the base class get the press.
     */
    override fun onBackKeyPressed(): Boolean {
        if (drawerInfoShown) {
            hideDrawerInfo()
            return true
        }
        if (slidingPanel?.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel?.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
            return true
        }
        return super.onBackKeyPressed()
    }

    @Subscribe
    fun onAppHidden(event: AppHiddenEvent) {
        adapter!!.remove(event.pipe)
        refreshLetterPositions()
    }

    /**
     * When the drawer is usable this expands the panel and reports true; `slideUp` treats false as
     * the signal to fall back to search or the keyboard.
     */
    override fun canDismiss(): Boolean {
        if (isDrawerAvailable()) {
            val p = slidingPanel ?: return false
            p.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            return true
        }
        return false
    }

    override fun onAppsLoaded() {
        super.onAppsLoaded()
        // Without a sliding panel in the layout the method returns early, so none of the drawer
        // fields are assigned and later drawer code finds them null.
        this.slidingPanel = findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanel) ?: return
        showRateUs = !AppInfo.isPaid() && configurations.isFirstTimeWith("rate_us")

        layoutInflater = LayoutInflater.from(this)

        slidingPanel?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(
                panel: View?,
                slideOffset: Float
            ) {
                // A slide offset from 0 to 1 maps to an alpha from 0 to 200, so 0.5 gives 100; the
                // clamp keeps any offset outside that range within 0..255.
                val alpha = Math.max(0, Math.min(255, (slideOffset * 200).toInt()))
                try {
                    drawer?.setBackgroundColor(
                        ColorUtils.setAlphaComponent(Color.BLACK, alpha)
                    )
                } catch (e: Exception) {
                    drawer?.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                // Only the settled collapsed and expanded states trigger callbacks; dragging,
                // anchored and hidden states are ignored.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    onDrawerClosed()
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    onDrawerOpened()
                }
            }
        })

        drawer = findViewById(R.id.drawer)
        dragLayer = findViewById(R.id.drag_layer)
        dragLayerBackground = findViewById(R.id.drag_layer_background)
        dragIcon = findViewById(R.id.drag_icon)

        // The buttons and the list both read `drawer`, so they must run after it is found above.
        bindDrawerButtons()

        loadAppList()
    }

    private fun startPipeExecution(pipe: Pipe?, from_create_new: Boolean) {
        pipe?.startExecution()
    }

    /**
     * The adapter is filled from the same sorted list the side bar indexes, which keeps each
     * recorded letter position matching its row.
     */
    private fun loadAppList() {
        if (drawer == null) return

        drawer!!.findViewById<View>(R.id.progressBar).visibility = View.GONE

        val pipes = loadSortedApps()

        appListView = drawer!!.findViewById(R.id.app_drawer)
        setupAppRecycler(appListView!!, pipes)
        setupQuickSideBar(appListView!!, pipes)
    }

    /**
     * Takes the base pipe with id 2 as an `ApplicationPipe` and sorts the list returned by `all`
     * in place by index letter.
     */
    private fun loadSortedApps(): List<Pipe> {
        val pipe = pipeManager.getBasePipeById(2) as ApplicationPipe
        val pipes = pipe.all
        pipes.sortWith { pipe, pipe2 -> compareByInitial(pipe, pipe2) }
        return pipes
    }

    /**
     * The integer resource selects both the row layout and the manager: 0 is a linear list, 1 a
     * 4-column grid, 2 a 5-column small grid, and any other value falls back to linear.
     */
    private fun setupAppRecycler(recyclerView: RecyclerView, pipes: List<Pipe>) {
        val style = resources.getInteger(R.integer.app_drawer_style)
        val itemRes = when (style) {
            0 -> R.layout.item_drawer_linear
            1 -> R.layout.item_drawer_grid
            2 -> R.layout.item_drawer_small
            else -> R.layout.item_drawer_linear
        }

        // An empty icon set makes `AppAdapter` load each app's real icon. Style 2 passes a
        // drawable resource id as text, so every row shows that one image. Other styles use the
        // configured icon pack.
        val iconPack = if (resources.getBoolean(R.bool.app_drawer_always_use_icons)) "" else if (style == 2) R.drawable.ic_file_1.toString() else configurations.iconPack
        val textColor = configurations.getTextColor(Color.WHITE)
        adapter = AppAdapter(itemRes, iconPack, textColor)
        adapter!!.setNewData(pipes)
        recyclerView.adapter = adapter

        when (style) {
            1 -> recyclerView.layoutManager = GridLayoutManager(this, 4)
            2 -> recyclerView.layoutManager = GridLayoutManager(this, 5)
            else -> recyclerView.layoutManager =
                WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }

        recyclerView.addOnItemTouchListener(
            object : OnItemClickListener() {
                override fun onItemLongClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int,
                    ev: MotionEvent
                ) {
                    showAppMenu(position, view, ev)
                }

                override fun onSimpleItemClick(
                    adpt: BaseQuickAdapter<*, *>,
                    view: View,
                    i: Int
                ) {
                    // Looks the item up through the drawer's own adapter field rather than the
                    // `adpt` argument the callback receives.
                    val pipe = adapter!!.getItem(i)
                    startPipeExecution(pipe, false)
                }
            })
    }

    @SuppressLint("ClickableViewAccessibility", "RestrictedApi")
    private fun showAppMenu(adapterPosition: Int, anchor: View, ev: MotionEvent) {
        val menuBuilder = MenuBuilder(this)
        MenuInflater(this).inflate(R.menu.menu_app_popup, menuBuilder)
        val popup = MenuPopupHelper(
            this,
            menuBuilder,
            anchor
        )
        popup.setForceShowIcon(true)
        menuBuilder.setCallback(object :
            MenuBuilder.Callback {
            override fun onMenuItemSelected(g1: MenuBuilder, item: MenuItem): Boolean {
                val pipe = adapter!!.data[adapterPosition]
                if (item.itemId == R.id.add) {
                    if (addToFolder(pipe)) {
                        // After a successful add, on the first use (or in debug builds) a
                        // `DockLauncher` hides the panel so the added app can be seen.
                        if (configurations.isFirstTimeUsing("add_app_to_folder") || AppInfo.isDebug()) {
                            if (this@AppDrawer is DockLauncher) {
                                slidingPanel?.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
                            }
                        }
                    }
                } else if (item.itemId == R.id.uninstall) {
                    AppManager.uninstall(this@AppDrawer, pipe.executable)
                } else if (item.itemId == R.id.info) {
                    AppManager.info(this@AppDrawer, pipe.executable)
                }
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
        popup.show()
        // The first commit called slidingPanel.y() here, an obfuscated no-argument call that names
        // no member of the panel library; it is left out.
    }

    /**
     * `updateBanner` fixes `currentBanner` first; the show event is then logged and the campaign
     * display time stamped for that banner. The ad banner falls into the `else` label, so it logs
     * "T6__show". An ad load starts only when the ad banner was chosen.
     */
    open fun onDrawerOpened() {
        AnalyticsManager.sendEventWithLabel(this, "drawer", "show")
        updateBanner()

        if (currentBanner != -1) {
            logEvent(
                when (currentBanner) {
                    setHomeBannerType -> "banner"
                    rateUsBannerType -> "RateUs"
                    else -> ""
                }, "show"
            )

            val id = RemoteConfig.campaignKeyPrefix() + currentBanner
            log("banner update: $currentBanner")
            configurations.updateCampaignLastDisplayTime(id)
        }

        if (configurations.isFirstTimeUsing("long_tap_to_add")) {
            // The tutorial highlights the icon of the first visible row and is skipped when the
            // list has no child yet.
            appListView!!.getChildAt(0)?.findViewById<View>(R.id.drawer_icon)?.let { target ->
                val scene = TutorialBuilder.Builder(this)
                    .setPoint(target)
                    .setShape(TutorialHighlight(target.width.toFloat()))
                    .setTitle(getString(R.string.tutorial_long_tap_title))
                    .setDescription(Html.fromHtml(getString(R.string.tutorial_long_tap_content)))
                    .build()

                PlacementChecker.with(this)
                    .setOverlayColor(R.color.background)
                    .setDuration(200L)
                    .setAnimation(DecelerateInterpolator(2f))
                    .setTargets(
                        scene
                    ).setClosedOnTouchedOutside(true).start()
            }
        }

        if (currentBanner == adBannerType) {
            loadDrawerAd()
        }
    }

    open fun onDrawerClosed() {
    }

    /**
     * Priority order is set-home (when this app is not the default home), then rate-us (for unpaid
     * builds), then the ad, each gated by `isBannerAvailable` except the ad. The holder is made
     * visible before the choice, even if `dismissBanner` hid it earlier.
     */
    private fun updateBanner() {
        if (drawer == null) return

        with(drawer!!.findViewById<ViewGroup>(R.id.drawer_banner)) {
            this.visibility = View.VISIBLE

            when {
                !isDefaultHome() && isBannerAvailable(setHomeBannerType) -> showSetHomeBanner(this)
                !AppInfo.isPaid() && isBannerAvailable(rateUsBannerType) -> showRateUsBanner(this)
                else -> {
                    // Premium users keep whatever the holder already contains; others get the ad.
                    if (!isPremium()) {
                        removeAllViews()
                        currentBanner = adBannerType
                    }
                    log("isBannerAvailable, banner = $currentBanner")
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false and then swaps it in as the holder's only child.
     */
    private fun showRateUsBanner(bannerHolder: ViewGroup) {
        currentBanner = rateUsBannerType
        val banner = LayoutInflater.from(this).inflate(R.layout.drawer_banner_rate_us, bannerHolder, false)
        banner.findViewById<View>(R.id.btn_positive).setOnClickListener { onRateGood(bannerHolder) }
        banner.findViewById<View>(R.id.btn_negative).setOnClickListener { onRateBad(bannerHolder) }

        bannerHolder.removeAllViews()
        bannerHolder.addView(banner)
    }

    /**
     * Opens this package's store listing, empties the holder, and stamps the rate-us campaign key
     * through the overload that takes 100.
     */
    private fun onRateGood(bannerView: ViewGroup) {
        AnalyticsManager.sendEventWithLabel(this, "RateUs", "perfect")
        rateOnPlayStore()
        bannerView.removeAllViews()

        val id = RemoteConfig.campaignKeyPrefix() + currentBanner
        log("banner update: $currentBanner")
        configurations.updateCampaignLastDisplayTime(id, 100)
    }

    private fun rateOnPlayStore() {
        WebsiteUtil.start(this, "https://play.google.com/store/apps/details?id=$packageName")
    }

    /**
     * Opens a feedback email whose subject carries the package name, then clears and stamps the
     * banner the same way as the positive answer.
     */
    private fun onRateBad(bannerView: ViewGroup) {
        AnalyticsManager.sendEventWithLabel(this, "RateUs", "bad")
        WebsiteUtil.sendEmail(this, "feedback@mail.example", "Aris feedback($packageName)", "")
        bannerView.removeAllViews()
        val id = RemoteConfig.campaignKeyPrefix() + currentBanner
        configurations.updateCampaignLastDisplayTime(id, 100)
    }

    /**
     * The campaign key is computed once here and captured by both buttons, so later changes to
     * `currentBanner` do not affect them.
     */
    private fun showSetHomeBanner(bannerHolder: ViewGroup) {
        currentBanner = setHomeBannerType

        val banner = LayoutInflater.from(this).inflate(R.layout.drawer_banner_set_home, bannerHolder, false)
        val id = RemoteConfig.campaignKeyPrefix() + currentBanner
        banner.findViewById<View>(R.id.btn_positive).setOnClickListener { onSetHomeClick(id) }
        banner.findViewById<View>(R.id.btn_negative).setOnClickListener {
            dismissBanner(bannerHolder, id, it)
        }

        bannerHolder.removeAllViews()
        bannerHolder.addView(banner)
    }

    /**
     * Unlike the rate-us handlers, this also hides the holder itself; the clicked view `it` is not
     * used.
     */
    private fun dismissBanner(bannerHolder: ViewGroup, id: String, it: View) {
        bannerHolder.removeAllViews()
        bannerHolder.visibility = View.GONE
        configurations.updateCampaignLastDisplayTime(id, 100)
    }

    /**
     * All ad lifecycle steps are reported under one category, with the step name as the label.
     */
    private fun trackEvent(id: String) {
        AnalyticsManager.sendEventWithLabel(this, "Mo3D", id)
    }

    private fun onSetHomeClick(id: String) {
        requestSetHome("banner") { configurations.updateCampaignLastDisplayTime(id, 100) }
    }

    /**
     * The key gets a "setH2_" prefix, so "banner" becomes "setH2_banner" and logs, for example,
     * "T6_setH2_banner_click_-1". The callback is called only from `onResume`, and only with true.
     */
    fun requestSetHome(key: String, then: ((Boolean) -> Unit)) {
        pendingHomeKey = "setH2_$key"
        awaitingHomeSetting = true
        homeSettingCallback = then
        logEvent(pendingHomeKey, "click_${launchHomeSettings(true)}")
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the status check, so only the first resume after a request is
        // examined. A status other than 1 means the callback never runs.
        if (awaitingHomeSetting) {
            awaitingHomeSetting = false
            val status = HomeChecker(this).getHomeStatus()
            log("settingHomeApp: $status")
            if (status == 1) {
                logEvent(pendingHomeKey, "succeed")
                homeSettingCallback(true)
            }
        }
    }

    /**
     * Expands the drawer when it is usable; otherwise it opens search with the hint text or, when
     * search is off, shows the keyboard.
     */
    override fun slideUp() {
        if (!canDismiss()) {
            if (isSearchEnabled()) {
                search(getString(R.string.hint_search), false, false) { pipe, fromCreateNew ->
                    startPipeExecution(pipe, fromCreateNew)
                }
            } else {
                showInputMethod(true)
            }
        }
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY and compares the result's package with this
     * app's own package. A missing resolution leaves an empty package name and returns false.
     */
    fun isDefaultHome(): Boolean {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val pm = packageManager
        val resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        var currentHomePackage = ""
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            currentHomePackage = resolveInfo.activityInfo.packageName ?: ""
        }
        Logger.d("HOME_INTENT_PKG", currentHomePackage)
        return packageName == currentHomePackage
    }

    /**
     * Joins both parts into one event name, so ("RateUs", "show") sends "T6_RateUs_show".
     */
    fun logEvent(key: String, value: String) {
        AnalyticsManager.sendEvent(this, "T6_${key}_$value")
    }

    /**
     * Walks the pipes in adapter order and records the first position of each letter. For example,
     * "3D", "Alpha", "Apex", "Beta" give the letters ["*", "A", "B"] and the positions {*:0, A:1,
     * B:3}. The bar shows letters in list order, so only a sorted list gives an alphabetical bar.
     */
    private fun setupQuickSideBar(
        listView: RecyclerView,
        pipes: List<Pipe>
    ) {
        val quickSideBarView = drawer!!.findViewById<QuickSideBarView>(R.id.quickSideBarView)
        val quickSideBarTipsView =
            drawer!!.findViewById<QuickSideBarTipsView>(R.id.quickSideBarTipsView)
        val letters = ArrayList<String>()
        var count = 0
        for (it in pipes) {
            val k = getIndexLetter(it)
            if (!letterPositions.containsKey(k)) {
                letters.add(k)
                letterPositions[k] = count
            }
            count++
        }
        quickSideBarView.setLetters(letters)
        quickSideBarView.setOnQuickSideBarTouchListener(
            SideBarListener(
                quickSideBarTipsView,
                this,
                listView
            )
        )
    }

    override fun onInitCreate() {
        super.onInitCreate()
        // Converts 16dp to pixels for the current screen density.
        iconSizePx = DisplayUtil.dip2px(this, 16f).toInt()
    }

    /**
     * Binds one pipe per row in one of two modes. With an empty icon set, real icons are cached
     * per executable and loaded off the main thread. Otherwise every row shows the same image,
     * tinted together with the label.
     */
    private class AppAdapter(
        itemLayout: Int,
        private val iconSet: String,
        private val textColor: Int
    ) : BaseQuickAdapter<Pipe, BaseViewHolder>(itemLayout) {
        /**
         * A single worker thread runs icon loads one at a time, in the order rows request them.
         * The handler belongs to the thread that created the adapter, and it alone touches the
         * cache.
         */
        private val iconExecutor = Executors.newSingleThreadExecutor()
        private val iconCache = HashMap<String, Drawable>()
        private val iconHandler = Handler()

        /**
         * Reads the drawable on the worker thread and posts the cache write and the view update
         * back. The tag check keeps a recycled holder that now shows another app from receiving
         * this icon. Any exception is swallowed, and the row keeps whatever icon it had.
         */
        fun loadIconAsync(item: Pipe, adapter: AppAdapter, helper: BaseViewHolder) {
            try {
                val drawable = item.defaultIconDrawable
                adapter.iconHandler.post {
                    adapter.iconCache[item.executable] = drawable
                    if (helper.getView<ImageView>(R.id.drawer_icon).getTag(R.id.drawer_icon) == item.executable) {
                        setIconDrawable(helper, drawable)
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun convert(
            helper: BaseViewHolder,
            item: Pipe
        ) {
            helper.setText(R.id.drawer_label, item.displayName)
            if (iconSet == "") {
                // Tagging the icon with the executable lets `loadIconAsync` detect a row that was
                // recycled before its icon arrived.
                helper.getView<ImageView>(R.id.drawer_icon).setTag(R.id.drawer_icon, item.executable)
                val drawable = iconCache[item.executable]
                if (drawable == null) {
                    iconExecutor.execute(
                        Runnable { loadIconAsync(item, this@AppAdapter, helper) }
                    )
                } else {
                    setIconDrawable(helper, drawable)
                }
            } else {
                // Text color and tint are applied only in this branch, so rows with real icons
                // keep the layout's own label color.
                helper.setTextColor(R.id.drawer_label, textColor)
                WrapImageLoader.getInstance().displayImage(
                    iconSet,
                    helper.getView<ImageView>(R.id.drawer_icon)
                )
                helper.getView<ImageView>(R.id.drawer_icon).setColorFilter(textColor)
            }
        }

        private fun setIconDrawable(helper: BaseViewHolder, drawable: Drawable) {
            helper.setImageDrawable(R.id.drawer_icon, drawable)
        }

        /**
         * Stops queued and running loads and drops updates already posted, so no icon lands in a
         * list that is gone.
         */
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            iconExecutor.shutdownNow()
            iconHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Shows the tips view while a finger is on the bar and scrolls so that the touched letter's
     * first app sits at the top. The cast works for the grid managers because `GridLayoutManager`
     * extends `LinearLayoutManager`.
     */
    private inner class SideBarListener(
        private val tipsView: QuickSideBarTipsView,
        private val drawerRef: AppDrawer,
        private val listView: RecyclerView
    ) : QuickSideBarTouchListener {
        override fun onLetterTouching(shown: Boolean) {
            tipsView.visibility = if (shown) View.VISIBLE else View.INVISIBLE
        }

        override fun onLetterChanged(letter: String, position: Int, x: Float) {
            tipsView.setText(letter, position, x)
            if (drawerRef.letterPositions.containsKey(letter)) {
                val target = drawerRef.letterPositions[letter] ?: 0
                (listView.layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(target, 0)
            }
        }
    }

    /**
     * Clears the flag so the next back press goes on to the panel or the base class.
     */
    private fun hideDrawerInfo() {
        drawerInfoShown = false
        drawerInfoView!!.visibility = View.GONE
    }
}
