// Stand-in for Google Mobile Ads (not served here): what its interstitial and rewarded ads share.
// With no network, an ad loads at once; a blank ad unit id fails as an invalid request (code 1).
// An ad shows once, reporting shown, impression, clicked and dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The load error for [adUnitId], or null when it loads. */
    protected static LoadAdError loadError(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty() ? new LoadAdError(1, "Invalid ad unit ID.") : null;
    }

    /** Shows the ad; onShown runs between its impression and the click. */
    protected void show(Runnable onShown) {
        FullScreenContentCallback c = callback != null ? callback : new FullScreenContentCallback() {};
        if (shown) {
            c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        c.onAdShowedFullScreenContent();
        c.onAdImpression();
        onShown.run();
        c.onAdClicked();
        c.onAdDismissedFullScreenContent();
    }
}
