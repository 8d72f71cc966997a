/*
 * Declares a callback-based contract for collecting signals for given ad formats and mediation
 * adapters.
 */
package ads.signals;

import android.content.Context;

public interface SignalCollector {
    void collectSignals(Context context, String[] adFormats, String[] mediationAdapters, SignalsCallback callback);

}
