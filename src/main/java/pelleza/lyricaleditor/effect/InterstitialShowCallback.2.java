package pelleza.lyricaleditor.effect;

/**
 * After the interstitial is dismissed, the next one is loaded; after it is shown, the used ad is
 * cleared.
 */
class InterstitialShowCallback extends k4.h_2 {
    @Override
    public void b() {
        loadCallback.videoEdit.loadInterstitialAd(loadCallback.context);
    }
    @Override
    public void c(com.google.android.gms.ads.a_2 adError) {
    }

    @Override
    public void e() {
        loadCallback.videoEdit.interstitialAd = null;
    }
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback callback) {
        loadCallback = callback;
    }
}
