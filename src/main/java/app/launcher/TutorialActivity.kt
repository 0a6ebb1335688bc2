package app.launcher

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import boot.HomeState
import config.ConfigStore
import config.RemoteConfig

/**
 * The tutorial layer of the home chain: the terminal activity below supplies its views; the
 * handler runs its delayed steps. It gives the home its remote config and premium store and
 * the hooks the home's exit flow overrides.
 */
abstract class TutorialActivity : WindowLauncher() {

    val handler = Handler(Looper.getMainLooper())

    private val premiumStore by lazy { ConfigStore(this) }

    abstract fun getLoadingWallpaperView(): View

    abstract fun getWallpaperPreview(): View

    fun remoteConfig(): RemoteConfig = remoteConfig

    /** The local premium and purchase-attempt flags. */
    fun premiumCache(): ConfigStore = premiumStore

    fun premiumHelper(): ConfigStore = premiumStore

    /** Asked to leave the app; the ad layer shows its exit dialog or ad. */
    open fun onExitRequested() {}

    /** Asked to stop being the home; the ad layer offers the home settings. */
    open fun onCloseRequested() {}

    /** Runs when an interstitial is dismissed. */
    open fun finishAfterAd() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeState.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        HomeState.onDestroy()
    }
}
