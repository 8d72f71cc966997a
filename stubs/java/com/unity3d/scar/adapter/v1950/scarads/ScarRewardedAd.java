/* Stand-in for the Unity Ads SCAR adapter's v1950 ScarRewardedAd: sends the load request to
 * Google Mobile Ads' RewardedAd and reports the outcome to the listener wrapper. */
package com.unity3d.scar.adapter.v1950.scarads;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.scarads.IScarRewardedAdListenerWrapper;

import ads.signals2.SignalBid;
import app.request.BaseRequestHandler;
import errors.AdsErrorHandler;
import loading.AdConfig;
import loading.LoadListener;
import requests.LoadRequest;

public class ScarRewardedAd extends BaseRequestHandler {
    private final IScarRewardedAdListenerWrapper listenerWrapper;

    public ScarRewardedAd(Context context, SignalBid source, AdConfig config, AdsErrorHandler errorHandler, IScarRewardedAdListenerWrapper listenerWrapper) {
        super(context, config, source, errorHandler);
        this.listenerWrapper = listenerWrapper;
    }

    @Override
    protected void dispatch(final LoadListener listener, LoadRequest request) {
        RewardedAd.load(context, config.getAdUnitId(), request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The loaded RewardedAd is dropped here, unlike the Unity Ads adapter, which keeps
                // it so that the ad can be shown later.
                listenerWrapper.onAdLoaded();
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listenerWrapper.onAdFailedToLoad(error.getCode(), error.getMessage());
            }
        });
    }
}
