/* Stand-in for Google Mobile Ads' VideoController: whether an ad has video, and its video callbacks. */
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean videoContent;
    private VideoLifecycleCallbacks callbacks;

    public VideoController(boolean videoContent) {
        this.videoContent = videoContent;
    }

    public boolean hasVideoContent() {
        return videoContent;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
