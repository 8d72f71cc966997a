/* Stand-in for OneSignal (no push server here): keeps the context, app id and whether push is
 * disabled. */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Context appContext;
    private static String appId;
    private static boolean pushDisabled;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }
}
