/*
 * Receives the outcome of signal collection as a result string or an error string.
 */
package ads.signals;

public interface SignalsCallback {
    void onSignalsCollected(String signals);
    void onSignalsCollectionFailed(String error);
}
