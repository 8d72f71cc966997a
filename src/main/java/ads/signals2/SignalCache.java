/*
 * Maps each placement id to its latest SignalBid; putBid replaces any earlier bid for the same id,
 * and getEntries returns the live map itself.
 */
package ads.signals2;

import java.util.HashMap;
import java.util.Map;

public class SignalCache {
    private Map<String, SignalBid> entries = new HashMap<String, SignalBid>();

    public Map<String, SignalBid> getEntries() {
        return entries;
    }

    public SignalBid getBid(String placementId) {
        return entries.get(placementId);
    }

    public void putBid(String placementId, SignalBid bid) {
        entries.put(placementId, bid);
    }
}
