/* Stand-in for PRDownloader's OnPauseListener (the library is not served here): told that a download was paused, on the main thread. */
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
