/* Stand-in for mobile-ffmpeg's Statistics (the native FFmpeg build is not available here):
 * one progress report of a run, taken from Debian ffmpeg's "-progress" output. */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
