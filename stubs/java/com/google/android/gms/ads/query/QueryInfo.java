/* Stand-in for Google Mobile Ads' QueryInfo: the signals query for a bid. Generating one needs
 * Google Play services, which this device has not, so generate reports a failure to the callback
 * on the main looper. */
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    private final String query;

    QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, final QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(
                "Internal error: Google Play services is not available for " + format + " signals."));
    }
}
