/*
 * Receives the result of one interstitial load for the screen that started it and writes it into
 * that screen's interstitialAd field. Each constructor sets exactly one owner, and each callback
 * branches on whether activity is null. A failed load clears the field and falls back to the
 * owner's loadUnityAd.
 */
package pelleza.lyricaleditor.effect;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final MainActivity activity;
    final Video_Edit videoEdit;
    final Context context;

    InterstitialLoadCallback(MainActivity activity, Context context) {
        this.activity = activity;
        this.videoEdit = null;
        this.context = context;
    }

    InterstitialLoadCallback(Video_Edit videoEdit, Context context) {
        this.activity = null;
        this.videoEdit = videoEdit;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        if (activity == null) {
            videoEdit.interstitialAd = null;
            videoEdit.loadUnityAd(context);
            return;
        }
        activity.interstitialAd = null;
        activity.loadUnityAd(context);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        if (activity == null) {
            videoEdit.interstitialAd = interstitialAd;
        } else {
            activity.interstitialAd = interstitialAd;
        }
        // The show callback reads owner and context back from this object, so later reloads go to
        // the same screen.
        interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
    }
}
