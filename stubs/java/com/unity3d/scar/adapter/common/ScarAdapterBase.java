/* Stand-in for the Unity Ads SCAR adapter's ScarAdapterBase: holds the signal collector, the ads
 * loaded per placement and the error handler; a version's adapter does the loads. */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarRewardedAdListenerWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.signals.SignalCollector;
import ads.signals.SignalsCallback;
import errors.AdsErrorHandler;
import loading.AdConfig;
import loading.AdLoader;

public abstract class ScarAdapterBase {
    protected SignalCollector _signalCollector;
    protected Map<String, AdLoader> _loadedAds = new ConcurrentHashMap<String, AdLoader>();
    protected AdsErrorHandler _adsErrorHandler;

    public ScarAdapterBase(AdsErrorHandler adsErrorHandler) {
        this._adsErrorHandler = adsErrorHandler;
    }

    /** Collects a bid for each placement; the loads then build their requests from these bids. */
    public void getSCARSignals(Context context, String[] interstitialList, String[] rewardedList, SignalsCallback callback) {
        _signalCollector.collectSignals(context, interstitialList, rewardedList, callback);
    }

    public abstract void loadInterstitialAd(Context context, AdConfig adConfig, IScarInterstitialAdListenerWrapper listener);

    public abstract void loadRewardedAd(Context context, AdConfig adConfig, IScarRewardedAdListenerWrapper listener);
}
