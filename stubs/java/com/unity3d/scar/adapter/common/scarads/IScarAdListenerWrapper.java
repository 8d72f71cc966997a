/* Stand-in for the Unity Ads SCAR adapter's IScarAdListenerWrapper: the load outcome of one ad. */
package com.unity3d.scar.adapter.common.scarads;

public interface IScarAdListenerWrapper {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorMessage);
}
