package ads

/**
 * A screen that takes home ad events and says whether back should hint "press again to exit".
 */
interface AdEventListener {
  fun onHomeAdEvent(what: Int)
  fun shouldShowExitHint(): Boolean
}
