package app.ads2

import ads.InterstitialAd2
import android.app.Activity
import android.content.Context
import info.AppInfo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ss.common.Logger
import config.RemoteConfig

/**
 * Wraps one AdMob interstitial. load() only records the context and unit id; the network request
 * starts in setListener().
 */
class AdmobInterstitialAd : InterstitialAd2{

    private val enabled: Boolean = RemoteConfig().getBoolean(
        RemoteConfig.adConfig.interstitialEnabledKey()
    )
    private val loadTimeout: Int = RemoteConfig().getInt(
        RemoteConfig.adConfig.loadTimeoutKey()
    )
    private val logTag = "AdmobInterstitialAd"
    private var adUnitId = ""
    private var loadFinished = false

    private var activityContext: Context? = null

    private var interstitialAd: InterstitialAd? = null


    fun getTag(): String{
        return logTag
    }

    fun setInterstitialAd(i: InterstitialAd){
        this.interstitialAd = i
    }

    private val adRequest = AdRequest.Builder().build()

    /**
     * Call this before setListener() and show(). Both cast the stored context to Activity, so a
     * missing call or a non-Activity context fails at that cast.
     */
    override fun load(context: Context, id: String) {
        activityContext = context
        // Debug builds use AdMob's test ad unit
        adUnitId = if (AppInfo.isDebug()) "ca-app-pub-3940256099942544/1033173712" else id
        Logger.d(logTag, "init: $id")
    }

    private var listener: InterstitialAd2.Lifecycle? = null

    /**
     * Returns notReady() until setListener() has loaded an ad. The lifecycle is stored first, and the
     * ad's callbacks read the field when each event fires, so they always reach the latest
     * listener.
     */
    override fun show(lifecycle: InterstitialAd2.Lifecycle?): Int {
        Logger.d(logTag, "show")
        this.listener = lifecycle
        val ad = interstitialAd
        return if (ad != null) {
            ad.show(activityContext as Activity)
            InterstitialAd2.ShowResult.shown()
        } else {
            Logger.d(logTag, "not loaded")
            InterstitialAd2.ShowResult.notReady()
        }
    }

    override fun isReady(): Boolean {
        return interstitialAd != null
    }

    /**
     * Every call sends a new request, and a successful load replaces any ad already held.
     * loadFinished becomes true on success and on failure alike.
     */
    override fun setListener(loadListener: InterstitialAd2.LoadListener?) {
        Logger.d(logTag, "load ad id: $adUnitId")
        InterstitialAd.load(activityContext as Activity, adUnitId, adRequest, object: InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {

                this@AdmobInterstitialAd.interstitialAd = interstitialAd
                interstitialAd.fullScreenContentCallback = object: FullScreenContentCallback(){
                    override fun onAdClicked() {
                        Logger.d(logTag, "onAdClicked")
                        listener?.onClicked(this@AdmobInterstitialAd)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Logger.d(logTag, "onAdClosed")
                        if (this@AdmobInterstitialAd.interstitialAd === interstitialAd) {
                            this@AdmobInterstitialAd.interstitialAd = null
                        }
                        listener?.onDismissed()
                    }

                    override fun onAdImpression() {
                        Logger.d(logTag, "onInterstitialDisplayed")
                        listener?.onShown(this@AdmobInterstitialAd)

                    }
                }

                loadFinished = true

                Logger.d(logTag, "onAdLoaded")
                loadListener?.onLoaded(this@AdmobInterstitialAd)
            }

            override fun onAdFailedToLoad(loadError: LoadAdError) {

                loadFinished = true

                Logger.d(logTag, "failed: " + loadError.message)
                loadListener?.onError(loadError.message)
            }

        })
    }

    /**
     * This only drops the reference. isReady() stays false until a later load succeeds.
     */
    override fun destroy() {
        interstitialAd = null
    }
}
