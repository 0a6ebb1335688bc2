package galvinex.com.news.ads.ie

import ads.InterstitialAd2
import app.ads.ApplovinInterstitialAd
import app.ads.agent.InterstitialAgent
import app.ads2.AdmobInterstitialAd

/**
 * The interstitial waterfall that AdFactory builds: "al" is AppLovin MAX, "ad" is AdMob.
 */
class IEInterstitialAd : InterstitialAgent() {

    private val adFactories: Map<String, InterstitialAd2> = mapOf(
        "al" to ApplovinInterstitialAd(),
        "ad" to AdmobInterstitialAd()
    )

    override fun getAgents(): Map<String, InterstitialAd2> {
        return adFactories
    }
}
