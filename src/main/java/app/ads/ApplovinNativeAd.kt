/*
 * Loads AppLovin MAX native ads into a view inflated from the app's own layout and hands that view
 * out through the AdsAgent interface. Calls must run init, then setListener, then load, because
 * the last two dereference loader with !!. A successful load keeps the new MaxAd and its filled
 * view and destroys the one it replaces. createView then returns that stored view. Progress is
 * logged and also sent as analytics events.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.AdsAgent
import ads.logging.AnalyticsManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ss.common.Logger
import hacker.world.jarvis.ai.R.id as NativeAdIds
import hacker.world.jarvis.ai.R.layout as NativeAdLayout

class ApplovinNativeAd : AdsAgent {
    private var activity: Activity? = null
    private var loader: MaxNativeAdLoader? = null
    private var ad: MaxAd? = null
    private var adView: MaxNativeAdView? = null
    override fun init(context: Context, id: String) {
        // The context must be an Activity; the cast throws for any other context.
        activity = context as Activity
        logDebug("init -> $id")
        loader = MaxNativeAdLoader(id, context)
        // Revenue callbacks go to onRevenuePaid, which does nothing.
        loader?.setRevenueListener { ad: MaxAd? -> onRevenuePaid(ad) }
    }

    override fun load() {
        logDebug("load")
        AnalyticsManager.sendEventWithLabel(activity, "AdsAgent", "load")
        // Each load inflates a fresh view, which the loader fills with the ad's assets.
        loader!!.loadAd(createNativeAdView())
    }

    override fun setListener(h: AdsAgent.Listener?) {
        loader!!.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
                super.onNativeAdLoaded(nativeAdView, ad)
                logDebug("loaded")
                showToast("loaded")
                // Release the previously loaded ad before keeping the new one
                if (this@ApplovinNativeAd.ad != null) {
                    loader!!.destroy(this@ApplovinNativeAd.ad)
                }
                this@ApplovinNativeAd.ad = ad
                adView = nativeAdView
                h?.onLoaded(this@ApplovinNativeAd)
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                showToast("failed")
                error?.code
                logDebug("failed: $adUnitId")
                super.onNativeAdLoadFailed(adUnitId, error)
                // A null error is passed on as the text "null", because toString on a null Int?
                // gives that string.
                h?.onError(this@ApplovinNativeAd, error?.code.toString())
            }
        })
    }

    override fun destroy() {
        logDebug("destroy")
        // Only the most recent ad is destroyed here, since each earlier one was released when its
        // successor loaded.
        loader!!.destroy(ad)
    }

    override fun createView(
        context: Context,
        group: ViewGroup?,
        i: Int,
        onImpression: () -> Unit
    ): View {
        logDebug("display")
        showToast("display")
        // The view from the last successful load is returned; the parameters are ignored, and with
        // no loaded ad the !! throws.
        return adView!!
    }

    override fun adjustView(view: View, i: Int) {}
    private fun createNativeAdView(): MaxNativeAdView {
        // The binder maps child ids in the layout to roles, so the SDK knows where to put the
        // title, body, icon, media and button.
        val binder = MaxNativeAdViewBinder.Builder(NativeAdLayout.native_ad_applovin)
            .setTitleTextViewId(NativeAdIds.native_title)
            .setBodyTextViewId(NativeAdIds.native_text)
            .setAdvertiserTextViewId(NativeAdIds.native_advertiser)
            .setIconImageViewId(NativeAdIds.native_icon_image)
            .setMediaContentViewGroupId(NativeAdIds.native_media_group)
            .setOptionsContentViewGroupId(NativeAdIds.native_option_viewgroup)
            .setCallToActionButtonId(NativeAdIds.native_cta)
            .build()
        return MaxNativeAdView(binder, activity)
    }

    private fun onRevenuePaid(ad: MaxAd?) {}
    private fun logDebug(s: String) {
        Logger.d("ApplovinAds", s)
    }

    /**
     * Shows nothing on screen; it only sends an analytics event labelled with s.
     */
    private fun showToast(s: String) {
        AnalyticsManager.sendEventWithLabel(activity, "ALAds", s)
    }
}
