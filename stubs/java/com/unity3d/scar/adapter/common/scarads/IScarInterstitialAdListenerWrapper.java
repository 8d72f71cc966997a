/* Stand-in for the Unity Ads SCAR adapter's IScarInterstitialAdListenerWrapper: an interstitial's
 * load outcome. */
package com.unity3d.scar.adapter.common.scarads;

public interface IScarInterstitialAdListenerWrapper extends IScarAdListenerWrapper {
}
