// Stand-in for Google Mobile Ads (not served here): the reward a rewarded ad granted.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
