/* Stand-in for AppLovin's AppLovinErrorCodes: the code a load without an ad reports. */
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
}
