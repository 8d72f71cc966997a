/* Stand-in for AppLovin's AppLovinAd: a loaded ad (no ad server here, so none is ever handed out). */
package com.applovin.sdk;

public interface AppLovinAd {
}
