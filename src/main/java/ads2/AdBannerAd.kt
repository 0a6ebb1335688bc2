package ads2

/** A banner provider of IEBannerAdsAgent (source code "ad"). */
class AdBannerAd
