/*
 * Starts three ad SDKs one after another without waiting between them: AdMob, then AppLovin with
 * its mediation provider set, then Unity Ads after its consent metadata is written. Only
 * AppLovin's completion reaches the caller's callback. AdMob's result is ignored here, and Unity's
 * outcome is only logged, so neither is known to be ready when onInitFinished runs.
 */
package ads2

import hacker.world.jarvis.ai.R
import android.content.Context
import info.AppInfo
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.ss.common.Logger
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

object AdNetworkInitializer {


    /**
     * 初始化广告 SDK：AdMob / AppLovin / Unity3d
     */
    fun initAdSdks(context: Context, onInitFinished: () -> Unit) {
        // initialize admob
        MobileAds.initialize(context) { initializationStatus: InitializationStatus -> }

        // initialize applovin sdk
        val applovinSdk = AppLovinSdk.getInstance(context)
        applovinSdk.setMediationProvider("max")
        // The completion lambda is the only path to onInitFinished, so a failed or late AppLovin
        // start delays the caller.
        AppLovinSdk.initializeSdk(context) { configuration ->
            onAppLovinInitialized(onInitFinished, configuration)
        }


        val unity3dGameId = context.getString(R.string.unity3d_game_id);

        // initialize unity3d sdk
        MetaData(context).apply {
            set("gdpr.consent", true)
            set("privacy.useroveragelimit", true)
            // Committed before UnityAds.initialize is called below.
            commit()
        }
        // Test mode follows AppInfo.isTestMode(). The listener only logs, so a Unity failure does
        // not affect the AppLovin callback.
        UnityAds.initialize(
            context.applicationContext,
            unity3dGameId,
            AppInfo.isTestMode(),
            UnityInitListener(unity3dGameId)
        )
    }

    /**
     * The configuration is not inspected, so onInitFinished runs whatever AppLovin reports.
     */
    private fun onAppLovinInitialized(onInitFinished: () -> Unit, configuration: AppLovinSdkConfiguration) {
        Logger.d("AdSettings", "applovin init succeed")
        onInitFinished()
    }

    private class UnityInitListener(private val gameId: String) :
        IUnityAdsInitializationListener {
        override fun onInitializationComplete() {
            Logger.d("AdSettings", "unity3d init succeed: $gameId")
        }

        override fun onInitializationFailed(
            error: UnityAds.UnityAdsInitializationError,
            message: String
        ) {
            Logger.d("AdSettings", "unity3d init failed")
        }
    }
}
