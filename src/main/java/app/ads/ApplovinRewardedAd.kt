/*
 * Wraps an AppLovin MAX rewarded ad behind the RewardedAd2 interface. show2 gets the SDK instance
 * for the id, attaches a listener that turns SDK events into RewardCallback calls, and starts
 * loading. show later displays the ad only if it reports ready. destroy releases the instance.
 */
package app.ads

import android.app.Activity
import android.content.Context
import ads.RewardCallback
import ads.RewardedAd2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ss.common.Logger

class ApplovinRewardedAd : RewardedAd2 {
    private var rewardedAd: MaxRewardedAd? = null
    override fun destroy(context: Context) {
        if (this.rewardedAd != null) {
            this.rewardedAd!!.destroy()
        }
    }

    override fun show(): Boolean {
        // Returns true only when an ad exists and the SDK reports it ready; otherwise nothing is
        // shown.
        return if (this.rewardedAd != null && this.rewardedAd!!.isReady) {
            if (this.rewardedAd != null) {
                this.rewardedAd!!.showAd()
            }
            true
        } else {
            false
        }
    }

    override fun show2(context: Context, id: String, c: RewardCallback?) {
        log("loading: $id")
        if (context is Activity) {
            // getInstance is keyed by the id, so calls with the same id and Activity may get back
            // the same object.
            rewardedAd = MaxRewardedAd.getInstance(id, context as Activity)
            rewardedAd!!.setListener(object : MaxRewardedAdListener {
                override fun onRewardedVideoStarted(ad: MaxAd?) {
                    log("ad started")
                    c?.onStarted()
                }

                override fun onRewardedVideoCompleted(ad: MaxAd?) {
                    log("complete")
                    c?.onCompleted()
                }

                override fun onAdLoaded(ad: MaxAd?) {
                    log("load succeed")
                    c?.onLoaded()
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    log("displayed")
                }

                override fun onAdHidden(ad: MaxAd?) {
                    log("ad closed")
                    c?.onClosed()
                }

                override fun onAdClicked(ad: MaxAd?) {
                    log("clicked")
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    // A null error is reported as code -1.
                    val code = error?.code ?: -1
                    log("load failed: $code")
                    c?.onFailedToLoad(code)
                }

                // Display failures are not forwarded, so the callback gets no onClosed for an ad
                // that fails to show.
                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    //not use here
                }

                override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                    log("get reward")
                    // The reward is fixed at 10, whatever the MaxReward holds.
                    c?.onRewarded(10)
                }
            })
            rewardedAd!!.loadAd()
        } else {
            // For a non-Activity context nothing loads and no callback method is ever called.
            log("$context is not Activity")
        }
    }

    private fun log(s: String) {
        Logger.d("ApplovinReward", s)
    }
}
