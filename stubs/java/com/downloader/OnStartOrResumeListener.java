/* Stand-in for PRDownloader's OnStartOrResumeListener (the library is not served here): told that a download starts or resumes, on the main thread. */
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
