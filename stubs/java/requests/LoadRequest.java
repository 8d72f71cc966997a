/* Stand-in for the SCAR adapter's load request: a Google Mobile Ads AdRequest that carries the
 * RequestInfo (signals query and ad string) of one bid, built by its Builder. */
package requests;

import com.google.android.gms.ads.AdRequest;

import info.RequestInfo;

public class LoadRequest extends AdRequest {
    private final RequestInfo info;

    private LoadRequest(Builder builder) {
        super(new AdRequest.Builder());
        this.info = builder.info;
    }

    public RequestInfo getInfo() {
        return info;
    }

    public static class Builder {
        private RequestInfo info;

        public Builder setInfo(RequestInfo info) {
            this.info = info;
            return this;
        }

        public LoadRequest build() {
            return new LoadRequest(this);
        }
    }
}
