// Stand-in for Google Mobile Ads (play-services-ads, not served here): with no network to reach,
// it is initialized at once and reports itself ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus() {
            public String getDescription() {
                return "stand-in, no network";
            }

            public int getLatency() {
                return 0;
            }
        };
        Map<String, AdapterStatus> map = Collections.singletonMap(MobileAds.class.getName(), ready);
        if (listener != null) listener.onInitializationComplete(() -> map);
    }
}
