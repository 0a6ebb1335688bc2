/*
 * Entry point for ad setup. It initializes AdMob with a listener that logs each mediation
 * adapter's description and latency, then hands off to AdNetworkInitializer. That call initializes
 * AdMob again along with the other networks and fires onInitFinished.
 */
package ads2

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.ss.common.Logger

object MobileAdsInitializer {
    /**
     * 初始化所有广告 SDK
     */
    fun initAds(context: Context, onInitFinished: () -> Unit) {
        MobileAds.initialize(context) { initStatus ->
            logAdapterStatuses(initStatus)
        }
        AdNetworkInitializer.initAdSdks(context, onInitFinished)
    }

    private fun logAdapterStatuses(s: InitializationStatus) {
        val adapterStatusMap = s.adapterStatusMap
        for (adapterName in adapterStatusMap.keys) {
            // Each key comes from the same map's key set, so the lookup is expected to be
            // non-null.
            val adapterStatus = adapterStatusMap[adapterName]!!
            Logger.d(
                "AdSettings",
                String.format(
                    "openAd, Adapter name: %s, Description: %s, Latency: %d",
                    adapterName,
                    adapterStatus.description,
                    adapterStatus.latency
                )
            )
        }
    }
}
