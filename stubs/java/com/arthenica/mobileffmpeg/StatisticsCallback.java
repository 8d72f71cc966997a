/* Stand-in for mobile-ffmpeg's StatisticsCallback (the native FFmpeg build is not available here):
 * told each progress report of a running FFmpeg command. */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
