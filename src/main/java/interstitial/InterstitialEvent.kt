package interstitial

/**
 * Asks the home screen to show an interstitial at [placement], reported as coming [from].
 */
class InterstitialEvent(val placement: Int, val from: String, val showPremium: Boolean)
