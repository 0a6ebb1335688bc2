/*
 * Rewarded ad agent that gives its base class a fixed map of two rewarded ad providers, keyed by
 * short string. Each call returns the same map.
 */
package galvinex.com.news.ads.ie

import ads.RewardedAd2 as RewardedAd
import app.ads.ApplovinRewardedAd
import app.ads2.RewardedAdProvider
import app.ads.agent.RewardedAgent

class IERewardedAd : RewardedAgent() {

    private val adFactories : Map<String, RewardedAd> = mapOf(
        "al" to ApplovinRewardedAd(),
        "ad" to RewardedAdProvider()
    )

    override fun getAgents(): Map<String, RewardedAd> {
        return adFactories
    }
}
