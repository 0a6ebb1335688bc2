package app.launcher

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.campaign.CampaignManager
import boot.HomeState
import com.ss.common.Logger
import config.ConfigStore
import config.RemoteConfig

/**
 * The tutorial layer of the home chain: the terminal activity below supplies its views; the
 * handler of FeedAdActivity runs its delayed steps. It gives the home its remote config, premium store, campaign
 * helper and background views, and the hooks the home's exit and ad flow override.
 */
abstract class TutorialActivity : WindowLauncher() {

    private var store: ConfigStore? = null
    private var campaigns: CampaignManager? = null
    private var openSettings = false
    private var lastBack = 0L

    abstract fun getLoadingWallpaperView(): View

    abstract fun getWallpaperPreview(): View

    /** Runs the first-use tutorial; a home without one overrides it. */
    open fun start() {}

    fun remoteConfig(): RemoteConfig = remoteConfig

    /** The home sets its store before onCreate; otherwise one is made on first use. */
    fun setConfigStore(store: ConfigStore) {
        this.store = store
    }

    /** The local premium and purchase-attempt flags. */
    fun premiumCache(): ConfigStore = store ?: ConfigStore(this).also { store = it }

    fun premiumHelper(): ConfigStore = premiumCache()

    fun campaignHelper(): CampaignManager? = campaigns

    fun backgroundView(): View = getWallpaperPreview()

    fun loadingView(): View? = getLoadingWallpaperView()

    /** Clears the wallpaper image. */
    open fun resetBackground() {
        (backgroundView() as? ImageView)?.setImageDrawable(null)
    }

    /** A colour replaces the wallpaper image. */
    open fun applyBackgroundColor(color: Int) {
        (backgroundView() as? ImageView)?.setImageDrawable(null)
    }

    /** Back to the default console settings. */
    fun resetAll() {
        configurations.reset()
    }

    fun logTag() = "Home"

    fun restartState() = "settings opened: $openSettings"

    /** Set when the settings page is opened from the home. */
    fun setOpenSettings(open: Boolean) {
        openSettings = open
    }

    /** The first back shows the exit hint; a second one within two seconds asks to exit. */
    fun shouldShowExitHint(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastBack < 2000) {
            lastBack = 0
            onExitRequested()
            return false
        }
        lastBack = now
        return true
    }

    /** Each console command that ran. */
    fun onPipeExecuted(pipeId: Int) {
        Logger.d(logTag(), "executed: $pipeId")
    }

    /** Asked to leave the app; the ad layer shows its exit dialog or ad. */
    open fun onExitRequested() {}

    /** Asked to stop being the home; the ad layer offers the home settings. */
    open fun onCloseRequested() {}

    /** Runs when an interstitial is dismissed. */
    open fun finishAfterAd() {}

    /** Runs after an interstitial was shown through. */
    open fun onAdFinished() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeState.onCreate()
        campaigns = CampaignManager(this, premiumCache(), savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        HomeState.onDestroy()
    }
}
