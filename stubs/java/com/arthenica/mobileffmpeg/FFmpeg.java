/* Stand-in for mobile-ffmpeg's FFmpeg (the native FFmpeg build is not available here): runs
 * Debian's ffmpeg binary with the same arguments on a background thread, feeds its progress to
 * Config's statistics callback on that thread and reports the return code on the main thread
 * (255 after cancel()). */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final String TAG = "mobile-ffmpeg";
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();

    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = nextExecutionId.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            final int returnCode = run(executionId, arguments);
            mainHandler.post(() -> executeCallback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId);
        worker.setDaemon(true);
        worker.start();
        return executionId;
    }

    /** Stops every running command; each then reports 255. */
    public static void cancel() {
        for (Map.Entry<Long, Process> entry : running.entrySet()) {
            cancelled.put(entry.getKey(), Boolean.TRUE);
            entry.getValue().destroy();
        }
    }

    private static int run(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // No console here, as in the app: no keyboard input, progress as key=value lines on stdout.
        command.add("-nostdin");
        command.add("-progress");
        command.add("pipe:1");
        for (String argument : arguments) {
            command.add(argument);
        }
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (Exception e) {
            Log.e(TAG, "cannot start ffmpeg", e);
            return 1;
        }
        running.put(executionId, process);
        try {
            drainInBackground(process.getErrorStream());
            BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            long outTimeUs = -1;
            while ((line = progress.readLine()) != null) {
                // out_time_us (and the older, misnamed out_time_ms) give microseconds; each report
                // ends with a "progress=" line.
                if (line.startsWith("out_time_us=") || line.startsWith("out_time_ms=")) {
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    if (value.matches("[0-9]+")) {
                        outTimeUs = Long.parseLong(value);
                    }
                } else if (line.startsWith("progress=") && outTimeUs >= 0) {
                    Config.statistics(new Statistics((int) (outTimeUs / 1000)));
                }
            }
            int exitCode = process.waitFor();
            return cancelled.containsKey(executionId) ? Config.RETURN_CODE_CANCEL : exitCode;
        } catch (Exception e) {
            Log.e(TAG, "ffmpeg run failed", e);
            return cancelled.containsKey(executionId) ? Config.RETURN_CODE_CANCEL : 1;
        } finally {
            running.remove(executionId);
            cancelled.remove(executionId);
        }
    }

    private static void drainInBackground(final InputStream stream) {
        Thread drain = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.d(TAG, line);
                }
            } catch (Exception ignored) {
            }
        }, "ffmpeg-log");
        drain.setDaemon(true);
        drain.start();
    }
}
