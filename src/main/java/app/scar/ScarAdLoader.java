/*
 * Loads interstitial and rewarded ads for the SCAR adapter base, using bids held in a SignalCache.
 * Each load method builds a version-specific ad adapter with the cached bid for the placement at
 * once, then posts that adapter's request to the UI thread. When the request reports a load, the
 * adapter is stored in _loadedAds under the placement id. The two methods differ only in the
 * adapter type and callback wrapper they use.
 */
package app.scar;

import android.content.Context;

import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;
import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarRewardedAdListenerWrapper;

import loading.AdConfig;
import loading.LoadListener;

import ads.signals2.SignalCache;
import ads.signals2.SignalCollector;
import errors.AdsErrorHandler;

public class ScarAdLoader extends ScarAdapterBase
{
    /**
     * Created per loader instance; bids are looked up by placement id when a load starts.
     */
    private SignalCache signalCache = new SignalCache();
    public ScarAdLoader(AdsErrorHandler errorHandler)
    {
        super(errorHandler);
        // _signalCollector wraps the same cache that the load methods query per placement.
        this._signalCollector = new SignalCollector(signalCache);
    }

    @Override
    public void loadInterstitialAd(final Context context, final AdConfig metadata, final IScarInterstitialAdListenerWrapper interstitialAdLoadCallback)
    {
        // The adapter is built on the calling thread; only its load is posted through Utils.runOnUiThread.
        final com.unity3d.scar.adapter.v1950.scarads.ScarInterstitialAd adapter =
                new com.unity3d.scar.adapter.v1950.scarads.ScarInterstitialAd(context, signalCache.getBid(metadata.getPlacementId()), metadata, this._adsErrorHandler, interstitialAdLoadCallback);
        Utils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.request(new LoadListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // Adapters are stored only from onAdLoaded, keyed by metadata.getPlacementId(), so a
                        // failed load adds nothing here.
                        ScarAdLoader.this._loadedAds.put(metadata.getPlacementId(), adapter);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(final Context context, final AdConfig metadata, final IScarRewardedAdListenerWrapper rewardedAdLoadCallback)
    {
        // Mirrors loadInterstitialAd: the bid is read immediately, the request runs through
        // Utils.runOnUiThread, and only a successful load stores the adapter in _loadedAds under
        // metadata.getPlacementId().
        final com.unity3d.scar.adapter.v1950.scarads.ScarRewardedAd adapter = new com.unity3d.scar.adapter.v1950.scarads.ScarRewardedAd(context, signalCache.getBid(metadata.getPlacementId()), metadata, this._adsErrorHandler, rewardedAdLoadCallback);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                adapter.request(new LoadListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        ScarAdLoader.this._loadedAds.put(metadata.getPlacementId(), adapter);
                    }
                });
            }
        });
    }

}
