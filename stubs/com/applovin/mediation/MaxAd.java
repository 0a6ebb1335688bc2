// Stand-in for AppLovin MAX (not served here): an ad that a stand-in loaded.
package com.applovin.mediation;

public interface MaxAd {
}
