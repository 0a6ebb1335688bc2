// Stand-in for AppLovin MAX (not served here): a rewarded ad, one per ad unit id (see
// MaxFullscreenAd). Showing it plays the video through and grants the reward before it hides.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) instances.put(adUnitId, ad = new MaxRewardedAd(adUnitId));
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void report(MaxAdListener l) {
        MaxRewardedAdListener r = (MaxRewardedAdListener) l;
        r.onAdDisplayed(ad);
        r.onRewardedVideoStarted(ad);
        r.onRewardedVideoCompleted(ad);
        r.onUserRewarded(ad, new MaxReward() {});
        r.onAdClicked(ad);
        r.onAdHidden(ad);
    }
}
