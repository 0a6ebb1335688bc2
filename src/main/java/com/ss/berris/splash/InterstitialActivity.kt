/*
 * Loads and shows interstitial ads for subclasses, logging each step by placement number through
 * an AdLogger created in onCreate. loadInterstitial resolves the placement to an ad unit id,
 * starts loading, and passes the loaded ad, or null on error, to its callback. A subclass then
 * hands that ad to showInterstitial, which reports SUCCEED once the ad is dismissed. onCreate must
 * run before either method, since both use the tracker.
 */
package com.ss.berris.splash

import android.os.Bundle
import ads.AdFactory
import ads.InterstitialAd2
import ads.logging.AdLogger
import app.interstitial.AdHomeActivity
import app.interstitial.AdPlacements
import com.ss.common.base.BaseActivity

open class InterstitialActivity : BaseActivity() {

    /**
     * Set in onCreate and used by both helpers, so calling either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adTracker: AdLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adTracker = AdLogger(this)
    }

    /**
     * then is called only from onDismissed here, and the value returned by show is only logged.
     */
    protected fun showInterstitial(ad: InterstitialAd2, placement: Int, then: (AdHomeActivity.AdResult) -> Unit) {
        adTracker.logCallShowById(placement)
        val result = ad.show(object : InterstitialAd2.Lifecycle {
            override fun onDismissed() {
                log("adClosed")
                then(AdHomeActivity.AdResult.SUCCEED)
            }

            override fun onShown(ad: InterstitialAd2) {
                log("adShow")
                adTracker.logDisplayById(placement)
            }

            override fun onClicked(ad: InterstitialAd2) {
                log("adClicked")
                adTracker.logClickById(placement)
            }
        })
        log("callshow: $result")
    }

    protected fun loadInterstitial(placement: Int, onLoaded: (InterstitialAd2?) -> Unit) {
        val id = AdPlacements.getAdUnitId(this, placement)
        log("load interstitial, $placement, $id")

        val ad = AdFactory.createInterstitial()
        // When the factory returns null, nothing is loaded or logged and onLoaded is not called.
        if (ad != null) {
            ad.load(this, id)
            adTracker.logLoadById(placement)

            log("loading ad...." + placement + ", " + id)
            ad.setListener(object : InterstitialAd2.LoadListener {
                override fun onLoaded(ad: InterstitialAd2) {
                    log("ad loaded")
                    adTracker.logSucceedById(placement)
                    onLoaded.invoke(ad)
                }

                override fun onError(msg: String) {
                    log("ad failed")
                    adTracker.logFailById(placement, msg)
                    onLoaded.invoke(null)
                }
            })
        }
    }
}
