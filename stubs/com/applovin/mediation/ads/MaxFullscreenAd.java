// Stand-in for AppLovin MAX (not served here): what its interstitial and rewarded ads share. With
// no network, an ad loads at once; a blank ad unit id fails as MAX's invalid-unit error (-5603).
// Showing a loaded ad reports it displayed, clicked and hidden; then it must load again.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    protected final MaxAd ad = new MaxAd() {};
    protected MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        ready = adUnitId != null && !adUnitId.trim().isEmpty();
        if (listener == null) return;
        if (ready) listener.onAdLoaded(ad);
        else listener.onAdLoadFailed(adUnitId, () -> -5603);
    }

    public void showAd() {
        if (!ready) {
            // MAX's "full-screen ad not ready" display error
            if (listener != null) listener.onAdDisplayFailed(ad, () -> -24);
            return;
        }
        ready = false;
        if (listener != null) report(listener);
    }

    /** The callbacks of one showing, in MAX's order. */
    void report(MaxAdListener l) {
        l.onAdDisplayed(ad);
        l.onAdClicked(ad);
        l.onAdHidden(ad);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
