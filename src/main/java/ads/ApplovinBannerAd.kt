package ads

/** A banner provider of IEBannerAdsAgent (source code "al"). */
class ApplovinBannerAd
