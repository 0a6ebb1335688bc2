// Stand-in for AppLovin MAX (not served here): told what an ad earned. The stand-ins earn nothing,
// so they never call it.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
