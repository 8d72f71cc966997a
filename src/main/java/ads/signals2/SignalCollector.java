package ads.signals2;

import android.content.Context;

import ads.signals.SignalsCallback;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import dispatch.TaskGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignalCollector implements ads.signals.SignalCollector {

    private SignalCache cache;

    public SignalCollector(SignalCache cache) {
        this.cache = cache;
    }

    private void loadBid(Context context, String placement, AdFormat format, TaskGroup tracker, Map<String, SignalBid> bids) {
        AdRequest request = new AdRequest.Builder().build();
        SignalBid bid = new SignalBid(placement);
        SignalCallbackAdapter callback = new SignalCallbackAdapter(bid, tracker);

        // Registered before the request starts so the reporter finds the entry even if the
        // callback fires at once.
        cache.putBid(placement, bid);
        bids.put(placement, bid);
        QueryInfo.generate(context, format, request, callback);
    }

    @Override
    public void collectSignals(Context context, String[] interstitialPlacements, String[] rewardedPlacements, SignalsCallback callback) {
        TaskGroup tracker = new TaskGroup();
        Map<String, SignalBid> bids = new HashMap<String, SignalBid>();

        for (String placement : interstitialPlacements) {
            // Enter comes before loadBid so the count cannot reach zero while later placements are
            // still being queued.
            tracker.enter();
            loadBid(context, placement, AdFormat.INTERSTITIAL, tracker, bids);
        }

        for (String placement : rewardedPlacements) {
            tracker.enter();
            loadBid(context, placement, AdFormat.REWARDED, tracker, bids);
        }

        // With two empty arrays nothing is entered, and the reporter runs at once with no bids.
        tracker.whenDone(new SignalsReporter(callback, bids));
    }

    private class SignalsReporter implements Runnable {

        private SignalsCallback callback;
        private Map<String, SignalBid> bids;

        public SignalsReporter(SignalsCallback callback, Map<String, SignalBid> bids) {
            this.callback = callback;
            this.bids = bids;
        }

        @Override
        public void run() {
            Map<String, String> signals = new HashMap<String, String>();
            String error = null;

            // Reads only this call's bids; a placement id used twice keeps only its last bid.
            for (Map.Entry<String, SignalBid> entry : bids.entrySet()) {
                SignalBid bid = entry.getValue();

                // A failed bid has no token; when several bids fail, only the last error seen is kept.
                if (bid.getError() != null) {
                    error = bid.getError();
                } else {
                    signals.put(bid.getPlacementId(), bid.getBidToken());
                }
            }

            // Success when at least one bid has a token; failure only when every bid failed.
            if (signals.size() > 0) {
                JSONObject map = new JSONObject(signals);
                callback.onSignalsCollected(map.toString());
            } else if (error == null) {
                callback.onSignalsCollected("");
            } else {
                callback.onSignalsCollectionFailed(error);
            }
        }
    }
}
