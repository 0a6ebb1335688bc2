// Stand-in for Google Mobile Ads (not served here): an interstitial (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    /**
     * Calls back before returning, unlike Google Mobile Ads, which loads over the network first.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = loadError(adUnitId);
        if (error != null) callback.onAdFailedToLoad(error);
        else callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        show(() -> {});
    }
}
