package pelleza.lyricaleditor.effect;

import android.content.Context;

/**
 * Handles interstitial load results. A failure clears the activity's ad and starts Unity. Success
 * stores the ad for taps.
 */
class InterstitialLoadCallback extends t4.b_2 {
    final MainActivity activity;
    final Context context;

    InterstitialLoadCallback(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void a(com.google.android.gms.ads.e_2 interstitialAd) {
        // Clearing the field makes taps skip this source while the Unity load runs.
        activity.interstitialAd = null;
        activity.loadUnityAd(context);
    }

    @Override
    public void b(t4.a_2 interstitialAd) {
        activity.interstitialAd = interstitialAd;
        interstitialAd.b(new InterstitialShowCallback(this));
    }
}
