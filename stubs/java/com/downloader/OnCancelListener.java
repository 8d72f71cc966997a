/* Stand-in for PRDownloader's OnCancelListener (the library is not served here): told that a download was cancelled, on the main thread. */
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
