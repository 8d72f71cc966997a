/* Stand-in for Unity Ads' UnityAds (no ad server here): initialize records the game id; load
 * reports NO_FILL (INITIALIZE_FAILED before initialize) and show reports NOT_READY to their
 * listeners on the main looper, since no placement ever gets an ad. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static String gameId;
    private static boolean testMode;

    public enum UnityAdsLoadError { INITIALIZE_FAILED, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        UnityAds.gameId = gameId;
        UnityAds.testMode = testMode;
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        final boolean initialized = gameId != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
            }
        });
    }

    /** No load ever fills here, so no placement is ever ready. */
    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready"));
    }
}
