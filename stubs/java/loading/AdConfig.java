/* Stand-in for the Unity Ads SCAR adapter's ScarAdMetadata: the placement, its Google Mobile Ads
 * ad unit and the ad string that goes with a load. */
package loading;

public class AdConfig {
    private final String placementId;
    private final String adUnitId;
    private final String adData;

    public AdConfig(String placementId, String adUnitId, String adData) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adData = adData;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdData() {
        return adData;
    }
}
