// Stand-in for Google Mobile Ads (not served here): how one ad adapter started.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();
    int getLatency();
}
