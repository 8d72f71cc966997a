/* Stand-in for the Unity Ads SCAR adapter's IScarRewardedAdListenerWrapper: a rewarded ad's load
 * outcome. */
package com.unity3d.scar.adapter.common.scarads;

public interface IScarRewardedAdListenerWrapper extends IScarAdListenerWrapper {
}
