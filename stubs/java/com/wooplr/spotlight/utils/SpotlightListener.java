/* Stand-in for Spotlight's SpotlightListener (the library is not served here): told the usage id of
 * a spotlight the user dismissed. */
package com.wooplr.spotlight.utils;

public interface SpotlightListener {

    void onUserClicked(String usageId);
}
