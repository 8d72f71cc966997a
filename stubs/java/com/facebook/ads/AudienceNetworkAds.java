/* Stand-in for Facebook Audience Network's AudienceNetworkAds: initialize marks the SDK started
 * (the app loads no Audience Network ads). */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
