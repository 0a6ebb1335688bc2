// Stand-in for AppLovin MAX (not served here): the reward a rewarded ad granted.
package com.applovin.mediation;

public interface MaxReward {
}
