// Stand-in for AppLovin MAX (not served here): loads native ads into a MaxNativeAdView at once,
// with no network. The ad says what it is; a blank ad unit id fails as MAX's invalid-unit error
// (-5603).
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        if (listener == null) return;
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            listener.onNativeAdLoadFailed(adUnitId, () -> -5603);
            return;
        }
        view.render("Ad", "A stand-in ad: no ad network is reached from here.", "OK");
        listener.onNativeAdLoaded(view, new MaxAd() {});
    }

    public void destroy(MaxAd ad) {
    }
}
