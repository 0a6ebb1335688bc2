package ads2

/** A banner provider of IEBannerAdsAgent (source code "at"). */
class AtBannerAd
