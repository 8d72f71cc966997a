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

    /**
     * Static, so each new collector replaces the cache that every instance and reporter reads.
     */
    private static SignalCache cache;

    public SignalCollector(SignalCache cache) {
        this.cache = cache;
    }

    private void loadBid(Context context, String placement, AdFormat size, TaskGroup tracker) {
        AdRequest request = new AdRequest.Builder().build();
        SignalBid bid = new SignalBid(placement);
        SignalCallbackAdapter callback = new SignalCallbackAdapter(bid, tracker);

        // Registered before the request starts so the reporter finds the entry even if the
        // callback fires at once.
        cache.putBid(placement, bid);
        QueryInfo.generate(context, size, request, callback);
    }

    @Override
    public void collectSignals(Context context, String[] interstitialPlacements, String[] rewardedPlacements, SignalsCallback callback) {
        TaskGroup tracker = new TaskGroup();

        for (String placement : interstitialPlacements) {
            // Enter comes before loadBid so the count cannot reach zero while later placements are
            // still being queued.
            tracker.enter();
            loadBid(context, placement, AdFormat.INTERSTITIAL, tracker);
        }

        for (String placement : rewardedPlacements) {
            tracker.enter();
            loadBid(context, placement, AdFormat.REWARDED, tracker);
        }

        // With two empty arrays nothing is entered, and the reporter can run with whatever the
        // shared cache already holds.
        tracker.whenDone(new SignalsReporter(callback));
    }

    private class SignalsReporter implements Runnable {

        private SignalsCallback callback;

        public SignalsReporter(SignalsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Map<String, String> signals = new HashMap<String, String>();
            String error = null;

            // Reads every cached bid, not only those from this call, and a placement id used twice
            // keeps only its last bid.
            for (Map.Entry<String, SignalBid> entry : cache.getEntries().entrySet()) {
                SignalBid bid = entry.getValue();
                signals.put(bid.getPlacementId(), bid.getBidToken());

                // When several bids fail, only the last error seen is kept.
                if (bid.getError() != null) {
                    error = bid.getError();
                }
            }

            // Any entry at all counts as success, even one whose token is null because its request
            // failed.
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
