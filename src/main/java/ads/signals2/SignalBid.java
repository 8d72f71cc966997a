/*
 * Holds the outcome of one signal request for a placement: the placement id fixed at construction,
 * plus either a QueryInfo response or an error message set later by the callback.
 */
package ads.signals2;

import com.google.android.gms.ads.query.QueryInfo;

public class SignalBid {

    private QueryInfo bidResponse;
    private String error;
    private String placementId;

    public SignalBid(String placementId) {
        this.placementId = placementId;
    }

    public String getError() {
        return error;
    }

    public String getPlacementId() {
        return placementId;
    }

    public QueryInfo getBidResponse() {
        return bidResponse;
    }

    /**
     * Null until a response is set, for example while the request is pending or after it failed.
     */
    public String getBidToken() {
        return bidResponse != null ? bidResponse.getQuery() : null;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setBidResponse(QueryInfo bidResponse) {
        this.bidResponse = bidResponse;
    }
}
