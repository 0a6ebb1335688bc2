package app.billing

/**
 * Asks the home screen to load its interstitial ads again.
 */
class ReloadAdEvent
