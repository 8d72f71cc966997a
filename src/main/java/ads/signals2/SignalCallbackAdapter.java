/*
 * Bridges the ads SDK's query-generation callbacks to one SignalBid and a TaskGroup: whichever
 * outcome arrives is stored on the bid, then leave() balances the enter() made before the request
 * started.
 */
package ads.signals2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import dispatch.TaskGroup;

public class SignalCallbackAdapter extends QueryInfoGenerationCallback {

    private TaskGroup tracker;
    private SignalBid bid;

    public SignalCallbackAdapter(SignalBid bid, TaskGroup tracker) {
        this.tracker = tracker;
        this.bid = bid;
    }

    // failure callback
    @Override
    public void onFailure(String errorMessage) {
        bid.setError(errorMessage);
        // leave() comes after the bid is updated in both callbacks, so anything that runs once the
        // group finishes already sees this result.
        tracker.leave();
    }

    // success callback
    @Override
    public void onSuccess(QueryInfo signalBidResponse) {
        bid.setBidResponse(signalBidResponse);
        tracker.leave();
    }
}
