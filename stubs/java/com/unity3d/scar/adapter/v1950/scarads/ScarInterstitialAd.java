/* Stand-in for the Unity Ads SCAR adapter's v1950 ScarInterstitialAd: sends the load request to
 * Google Mobile Ads' InterstitialAd and reports the outcome to the listener wrapper. */
package com.unity3d.scar.adapter.v1950.scarads;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;

import ads.signals2.SignalBid;
import app.request.BaseRequestHandler;
import errors.AdsErrorHandler;
import loading.AdConfig;
import loading.LoadListener;
import requests.LoadRequest;

public class ScarInterstitialAd extends BaseRequestHandler {
    private final IScarInterstitialAdListenerWrapper listenerWrapper;

    public ScarInterstitialAd(Context context, SignalBid source, AdConfig config, AdsErrorHandler errorHandler, IScarInterstitialAdListenerWrapper listenerWrapper) {
        super(context, config, source, errorHandler);
        this.listenerWrapper = listenerWrapper;
    }

    @Override
    protected void dispatch(final LoadListener listener, LoadRequest request) {
        InterstitialAd.load(context, config.getAdUnitId(), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The loaded InterstitialAd is dropped here, unlike the Unity Ads adapter, which
                // keeps it so that the ad can be shown later.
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
