/* Stand-in for AppLovin's AppLovinSdkConfiguration: what initializeSdk reports. */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
