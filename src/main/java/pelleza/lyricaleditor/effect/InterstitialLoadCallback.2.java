package pelleza.lyricaleditor.effect;

import android.content.Context;

/**
 * Stores the loaded ad on the activity; a failed load falls back to Unity ads.
 */
class InterstitialLoadCallback extends t4.b_2 {

    @Override
    public void a(com.google.android.gms.ads.e_2 adError) {
        videoEdit.interstitialAd = null;
        videoEdit.loadUnityAd(context);
    }

    @Override
    public void b(t4.a_2 interstitialAd) {
        videoEdit.interstitialAd = interstitialAd;

        videoEdit.interstitialAd.b(new InterstitialShowCallback(InterstitialLoadCallback.this));
    }
    final Video_Edit videoEdit;
    final Context context;

    InterstitialLoadCallback(Video_Edit video, Context context) {
        videoEdit = video;
        this.context = context;
    }

}
