/* Stand-in for PRDownloader's OnProgressListener (the library is not served here): told how many bytes a download has written, on the main thread. */
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
