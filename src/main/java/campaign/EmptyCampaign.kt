package campaign

/** A campaign with nothing to show; IEBannerAdsAgent's source "cp". */
class EmptyCampaign
