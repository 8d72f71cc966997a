/* Stand-in for Google Mobile Ads' AdFormat: the formats signals are collected for. */
package com.google.android.gms.ads;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
