/* Stand-in for PRDownloader's OnDownloadListener (the library is not served here): told, on the
 * main thread, that a download completed or failed. */
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
