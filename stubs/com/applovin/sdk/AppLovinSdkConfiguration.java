// Stand-in for the AppLovin SDK (not served here): the configuration it starts with.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
