/* Stand-in for Google Mobile Ads' AdRequest (no ad server here): a request built by its Builder. */
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code the SDK gives when the ad server has no ad for a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
