/* Stand-in for the Unity Ads SCAR adapter's IScarLoadListener: told when an ad has loaded. */
package loading;

public interface LoadListener {
    void onAdLoaded();
}
