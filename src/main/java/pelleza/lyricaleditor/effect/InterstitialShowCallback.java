/*
 * Reacts to the display of an interstitial stored by InterstitialLoadCallback and acts on
 * whichever owner that callback holds, so the owner sees no ad between the show and the reload
 * that dismissal starts.
 */
package pelleza.lyricaleditor.effect;

/**
 * Callbacks attached to each loaded interstitial. onAdDismissedFullScreenContent() starts the next
 * load, and onAdShowedFullScreenContent() clears the stored ad.
 */
class InterstitialShowCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * A failed show does nothing here: the stored field keeps the ad and no reload starts.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (loadCallback.activity == null) {
            loadCallback.videoEdit.loadInterstitialAd(loadCallback.context);
            return;
        }
        loadCallback.activity.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (loadCallback.activity == null) {
            loadCallback.videoEdit.interstitialAd = null;
            return;
        }
        loadCallback.activity.interstitialAd = null;
    }
}
