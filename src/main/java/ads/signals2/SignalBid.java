package ads.signals2;

/**
 * Holds the outcome of one placement's bid request: a response, an error, or neither while it is
 * pending.
 */
public class SignalBid {

    private z4.b_2 bidResponse;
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

    public z4.b_2 getBidResponse() {
        return bidResponse;
    }

    /**
     * Returns null while no response has arrived, including when the request failed.
     */
    public String getBidToken() {
        return bidResponse != null ? bidResponse.b() : null;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setBidResponse(z4.b_2 bidResponse) {
        this.bidResponse = bidResponse;
    }
}
