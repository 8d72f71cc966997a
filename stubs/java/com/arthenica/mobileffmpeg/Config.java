/* Stand-in for mobile-ffmpeg's Config (the native FFmpeg build is not available here):
 * holds the statistics callback and the last statistics that FFmpeg (Debian's binary) reported. */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    /** Called on the thread that reads FFmpeg's output; what the callback throws is logged. */
    static void statistics(Statistics statistics) {
        lastReceivedStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            try {
                callback.apply(statistics);
            } catch (Exception e) {
                Log.e("mobile-ffmpeg", "Exception thrown inside StatisticsCallback block", e);
            }
        }
    }
}
