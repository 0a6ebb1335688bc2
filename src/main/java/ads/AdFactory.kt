/*
 * Builds ad objects by reflection: each method asks AppInfo for a class name, creates it through
 * its no-argument constructor and casts it to the wanted interface.
 */
package ads

import info.AppInfo

class AdFactory {

  companion object factory {

    fun createInterstitial(): InterstitialAd2? {
      val clazzName = AppInfo.interstitialAdClass()
      // Any failure, such as a missing class or a failed cast, yields null instead of throwing.
      return try {
        Class.forName(clazzName).newInstance() as InterstitialAd2
      } catch (e: Exception) {
        null
      }
    }

    fun createRewarded(): RewardedAd2? {
      val clazzName = AppInfo.rewardedAdClass()
      return try {
        Class.forName(clazzName).newInstance() as RewardedAd2
      } catch (e: Exception) {
        null
      }
    }

    fun createAgent(): AdsAgent? {
      val clazzName = AppInfo.adsAgentClass()
      return try {
        Class.forName(clazzName).newInstance() as AdsAgent
      } catch (e: Exception) {
        null
      }
    }
  }
}
