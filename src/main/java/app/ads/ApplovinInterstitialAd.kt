/*
 * Wraps an AppLovin MAX interstitial behind the InterstitialAd2 interface. The calls must come in
 * order: load builds the SDK ad object, setListener registers callbacks, arms an optional timeout
 * and starts the network load, and show displays a ready ad. Load callbacks go to the LoadListener
 * given to setListener. Display, dismiss and click callbacks go to the Lifecycle stored by show.
 * The initialized flag is shared by the SDK callbacks and the delayed timeout check.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import ads.InterstitialAd2
import ads.logging.AnalyticsManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ss.common.Logger
import config.RemoteConfig

class ApplovinInterstitialAd : InterstitialAd2 {
    private val tag = "ApplovinInterstitialAd"
    private var interstitialAd: MaxInterstitialAd? = null
    private var adUnitId = ""
    private var context: Context? = null
    private val sdkHelper = RemoteConfig()
    /**
     * Both remote-config values are read once, when the object is built; timeout is used as
     * milliseconds for postDelayed.
     */
    private val hasTimeout = sdkHelper.getBoolean(RemoteConfig.keyInterstitialTimeoutEnabled())
    private val timeout = sdkHelper.getInt(RemoteConfig.keyInterstitialTimeout())
    private var listener: InterstitialAd2.Lifecycle? = null
    /**
     * Either load callback, success or failure, sets this to true, and onTimeout acts only while
     * it is still false; no code here sets it back to false.
     */
    private var initialized = false
    override fun load(context: Context, id: String) {
        this.context = context
        this.adUnitId = id
        // With a non-Activity context interstitialAd stays null, so isReady returns false and
        // setListener neither registers callbacks nor loads.
        if (context is Activity) {
            this.interstitialAd = MaxInterstitialAd(id, context as Activity)
        }
        Logger.d(this.tag, "init: $adUnitId -> $interstitialAd")
    }

    override fun show(i: InterstitialAd2.Lifecycle?): Int {
        Logger.d(this.tag, "show")
        // The listener is stored even when no ad is ready, and the display, dismiss and click
        // callbacks read it later.
        this.listener = i
        if (isReady()) {
            interstitialAd!!.showAd()
            return InterstitialAd2.ShowResult.shown()
        }
        return InterstitialAd2.ShowResult.notReady()
    }

    override fun isReady(): Boolean =
        if (interstitialAd != null) {
            interstitialAd!!.isReady
        } else false

    override fun setListener(c: InterstitialAd2.LoadListener?) {
        Logger.d(this.tag, "loading ad -> $interstitialAd")
        if (this.interstitialAd != null) {
            this.interstitialAd!!.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    Logger.d(tag, "loaded")
                    initialized = true
                    c?.onLoaded(this@ApplovinInterstitialAd)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    if (listener != null) {
                        listener!!.onShown(this@ApplovinInterstitialAd)
                    }
                }

                override fun onAdHidden(ad: MaxAd?) {
                    if (listener != null) {
                        listener!!.onDismissed()
                    }
                }

                override fun onAdClicked(ad: MaxAd?) {
                    if (listener != null) {
                        listener!!.onClicked(this@ApplovinInterstitialAd)
                    }
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    // A missing error is reported as -1, so a null MaxError reaches onError as
                    // "-1".
                    val code = error?.code ?: -1
                    Logger.d(tag, "failed: $code")
                    initialized = true
                    c?.onError(code.toString())
                }

                // Nothing is forwarded here, so the Lifecycle gets no onShown or onDismissed for a
                // display that fails.
                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    //nothing to do here.
                }
            })
        }
        if (hasTimeout) {
            // With a timeout of 5000, onTimeout runs 5 s after this call, on the Looper of the
            // calling thread.
            Handler().postDelayed({ onTimeout(c) }, this.timeout.toLong())
        }
        if (this.interstitialAd != null) {
            this.interstitialAd!!.loadAd()
        }
    }

    override fun destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd!!.destroy()
        }
    }

    // Gives up on the load when no load callback arrived in time
    private fun onTimeout(loadListener: InterstitialAd2.LoadListener?) {
        if (this.initialized.not()) {
            AnalyticsManager.sendEventWithLabel(this.context, "Timeout", "MoPub")
            Logger.d(this.tag, "time out")
            loadListener?.onError("timeout")
            this.destroy()
        }
    }
}
