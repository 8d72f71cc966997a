/* Stand-in for the Unity Ads SCAR adapter's ads error (GMAAdsError): what went wrong for which
 * placement, handed to the AdsErrorHandler. */
package errors;

import loading.AdConfig;

public class AdsError {
    public static final String SOURCE_MISSING = "SOURCE_MISSING";

    private final String code;
    private final String placementId;
    private final String description;

    private AdsError(String code, String placementId, String description) {
        this.code = code;
        this.placementId = placementId;
        this.description = description;
    }

    /** No bid (signals query) is cached for the placement, so no load request can be built. */
    public static AdsError sourceMissing(AdConfig config) {
        return new AdsError(SOURCE_MISSING, config.getPlacementId(),
                String.format("Missing signals for ad %s", config.getPlacementId()));
    }

    public String getCode() {
        return code;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getDescription() {
        return description;
    }
}
