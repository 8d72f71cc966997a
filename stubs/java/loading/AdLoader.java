/* Stand-in for the Unity Ads SCAR adapter's IScarAd: an ad of one placement, kept by the adapter
 * once loaded. */
package loading;

public interface AdLoader {
}
