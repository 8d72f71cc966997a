package ads.signals2;

import dispatch.TaskGroup;

public class SignalCallbackAdapter extends z4.c_2 {

    private TaskGroup tracker;
    private SignalBid bid;

    public SignalCallbackAdapter(SignalBid bid, TaskGroup tracker) {
        this.tracker = tracker;
        this.bid = bid;
    }

    // failure callback
    @Override
    public void a(String s) {
        bid.setError(s);
        // Each bid calls leave exactly once, whether it fails or succeeds, so the group's count
        // returns to zero.
        tracker.leave();
    }

    // success callback
    @Override
    public void b(z4.b_2 signalBidResponse) {
        // The response is stored before leave so the reporter sees it once the group is done.
        bid.setBidResponse(signalBidResponse);
        tracker.leave();
    }
}
