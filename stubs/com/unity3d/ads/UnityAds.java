// Stand-in for Unity Ads (not served here): with no network to reach, it is initialized at once;
// a blank game id fails as an invalid argument.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (listener == null) return;
        if (gameId == null || gameId.trim().isEmpty())
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Unity Ads SDK failed to initialize due to empty game ID");
        else listener.onInitializationComplete();
    }
}
