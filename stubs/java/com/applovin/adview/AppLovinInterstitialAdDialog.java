/* Stand-in for AppLovin's AppLovinInterstitialAdDialog: shows a loaded ad and reports it shown and
 * hidden. This stand-in has no creative to render, so the ad closes as soon as it is displayed. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener adDisplayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener adDisplayListener) {
        this.adDisplayListener = adDisplayListener;
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = adDisplayListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.adDisplayed(ad);
                listener.adHidden(ad);
            }
        });
    }
}
