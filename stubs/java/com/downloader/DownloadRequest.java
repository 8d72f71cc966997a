/* Stand-in for PRDownloader's DownloadRequest (the library is not served here): downloads url into
 * dirPath/fileName (through fileName + ".temp", renamed when complete) with HttpURLConnection and
 * the configured timeouts; pause keeps the partial file and resume continues it with a Range
 * request; cancel deletes it. Listeners run on the main thread. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final int RUNNING = 1, PAUSED = 2, CANCELLED = 3, COMPLETED = 4, FAILED = 5;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger status = new AtomicInteger();
    private volatile int run;
    private int downloadId;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = PRDownloader.register(this);
        new File(dirPath, fileName + ".temp").delete();
        status.set(RUNNING);
        launch();
        return downloadId;
    }

    void pause() {
        if (status.compareAndSet(RUNNING, PAUSED)) {
            post(() -> {
                if (onPauseListener != null) onPauseListener.onPause();
            });
        }
    }

    void resume() {
        if (status.compareAndSet(PAUSED, RUNNING)) {
            launch();
        }
    }

    void cancel() {
        int current = status.get();
        if ((current == RUNNING || current == PAUSED) && status.compareAndSet(current, CANCELLED)) {
            PRDownloader.requests.remove(downloadId);
            new File(dirPath, fileName + ".temp").delete();
            mainHandler.post(() -> {
                if (onCancelListener != null) onCancelListener.onCancel();
            });
        }
    }

    private void launch() {
        final int thisRun = ++run;
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        // Each start or resume gets its own daemon thread here, whereas the library runs downloads
        // on a shared thread pool.
        Thread worker = new Thread(() -> download(thisRun), "PRDownloader-" + downloadId);
        worker.setDaemon(true);
        worker.start();
    }

    private void download(int thisRun) {
        HttpURLConnection connection = null;
        try {
            File dir = new File(dirPath);
            dir.mkdirs();
            File temp = new File(dir, fileName + ".temp");
            long done = temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code);
            }
            // A server that ignores the Range header sends the whole file again.
            boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            final long total = length < 0 ? -1 : length + done;
            long lastPost = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (status.get() != RUNNING || run != thisRun) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 100 || done == total) {
                        lastPost = now;
                        final Progress progress = new Progress(done, total);
                        post(() -> {
                            if (onProgressListener != null) onProgressListener.onProgress(progress);
                        });
                    }
                }
            }
            if (status.compareAndSet(RUNNING, COMPLETED)) {
                PRDownloader.requests.remove(downloadId);
                File target = new File(dir, fileName);
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new java.io.IOException("cannot rename " + temp);
                }
                post(() -> onDownloadListener.onDownloadComplete());
            }
        } catch (Exception e) {
            if (status.compareAndSet(RUNNING, FAILED) || status.compareAndSet(COMPLETED, FAILED)) {
                PRDownloader.requests.remove(downloadId);
                // The Error handed to onError here holds no detail, whereas the library's Error
                // tells whether the server or the connection failed.
                post(() -> onDownloadListener.onError(new Error()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Runs the listener call on the main thread, in order, unless the download was cancelled. */
    private void post(final Runnable call) {
        mainHandler.post(() -> {
            if (status.get() != CANCELLED) {
                call.run();
            }
        });
    }
}
