/*
 * Banner ad agent holding a fixed private map from short string keys to one instance each of five
 * banner ad and campaign types.
 */
package galvinex.com.news.ads.ie

import ads.ApplovinBannerAd
import ads.AudienceBannerAd
import ads2.AdBannerAd
import ads2.AtBannerAd
import app.ads.agent.AdsBase
import campaign.EmptyCampaign

class IEBannerAdsAgent : AdsBase() {
    private val adFactories : Map<String, Any> = mapOf(
        "cp" to EmptyCampaign(),
        "an" to AudienceBannerAd(),
        "ad" to AdBannerAd(),
        "at" to AtBannerAd(),
        "al" to ApplovinBannerAd()
    )
}
