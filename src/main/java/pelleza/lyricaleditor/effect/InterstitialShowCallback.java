package pelleza.lyricaleditor.effect;

/**
 * Callbacks attached to each loaded interstitial. b() starts the next load, and e() clears the
 * stored ad.
 */
class InterstitialShowCallback extends k4.h_2 {
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void c(com.google.android.gms.ads.a_2 adError) {
    }

    @Override
    public void b() {
        loadCallback.activity.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void e() {
        loadCallback.activity.interstitialAd = null;
    }
}
