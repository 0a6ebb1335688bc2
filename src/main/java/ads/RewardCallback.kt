package ads

/**
 * What a rewarded ad reports while it loads and plays; each callback is optional.
 */
interface RewardCallback {
  fun onLoaded() {}
  fun onFailedToLoad(errorCode: Int) {}
  fun onOpened() {}
  fun onStarted() {}
  fun onCompleted() {}
  fun onRewarded(amount: Int) {}
  fun onClosed() {}
}
