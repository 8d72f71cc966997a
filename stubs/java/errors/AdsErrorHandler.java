/* Stand-in for the Unity Ads SCAR adapter's IAdsErrorHandler: receives the errors of ad loads. */
package errors;

public interface AdsErrorHandler {
    void handleError(AdsError error);
}
