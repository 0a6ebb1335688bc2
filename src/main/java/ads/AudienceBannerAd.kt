package ads

/** A banner provider of IEBannerAdsAgent (source code "an"). */
class AudienceBannerAd
