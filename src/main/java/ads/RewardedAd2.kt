/*
 * Declares a rewarded ad that can be shown, with or without a RewardCallback, and destroyed.
 */
package ads

import android.content.Context

interface RewardedAd2 {
  fun destroy(context: Context)
  fun show2(context: Context, unitId: String, callback: RewardCallback?)
  fun show(): Boolean
}
