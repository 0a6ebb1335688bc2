/*
 * Loads an AdMob rewarded ad and displays it later. show2() stores the context and listener and
 * starts the load, and the load callback keeps the ad in rewardedAd and reports onLoaded or
 * onFailedToLoad with the error code. show() then displays the stored ad with the stored context,
 * and dismissal clears rewardedAd, so show() returns false again until another load succeeds.
 */
package app.ads2

import ads.RewardCallback
import ads.RewardedAd2
import android.app.Activity
import android.content.Context
import info.AppInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdProvider : RewardedAd2 {
    override fun destroy(context: Context) {

    }

    private var context: Context? = null
    private var rewardedAd: RewardedAd? = null
    private var listener: RewardCallback? = null


    /**
     * This only loads the ad and stores the context and listener. Nothing is displayed
     * until show() with no arguments is called, normally after onLoaded.
     */
    override fun show2(activity: Context, id: String, listener: RewardCallback?) {
        this.context = activity
        this.listener = listener

        // Debug builds use AdMob's test ad unit
        var adId = if (AppInfo.isDebug()) "ca-app-pub-3940256099942544/5224354917" else id

        val adRequest = AdRequest.Builder().build()

        // Inside these callbacks, listener names the show2 parameter rather than the field, so
        // each load keeps reporting to the listener it started with, even if show2 is called
        // again.
        RewardedAd.load(activity, adId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                rewardedAd = null
                listener?.onFailedToLoad(adError.code)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {}

                    override fun onAdDismissedFullScreenContent() {
                        rewardedAd = null
                        listener?.onClosed()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

                    override fun onAdImpression() {}

                    override fun onAdShowedFullScreenContent() {
                        listener?.onOpened()
                    }
                }
                listener?.onLoaded()
            }

        })
    }

    /**
     * Returns false while no ad is held: before any load, after a failed load, or after dismissal.
     * When an ad is shown, the earned-reward callback passes a fixed amount of 10 to the field
     * listener.
     */
    override fun show(): Boolean {

        if (rewardedAd != null) {
            rewardedAd?.show(context as Activity?) {
                listener?.onRewarded(10)
            }

            return true
        }

        return false
    }
}
