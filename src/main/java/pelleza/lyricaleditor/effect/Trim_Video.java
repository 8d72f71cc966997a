/*
 * Lets the user cut a video to a maximum length, then rescales the cut with FFmpeg and hands the
 * result to Video_Edit. onCreate reads the source path, the maximum duration and the target scale
 * from the intent and feeds them to K4LVideoTrimmer. The trimmer's getResult call shows the export
 * overlay and calls startTrim, which builds the FFmpeg command and the output path for
 * executeFFmpeg. FFmpeg statistics travel through a static queue that a Handler drains every 250
 * ms. On success the intermediate cut is deleted, the output path is stored on Video_Edit and the
 * screen finishes.
 */
package pelleza.lyricaleditor.effect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Trims a picked video and scales it with FFmpeg.
 */
public class Trim_Video extends Activity implements OnTrimVideoListener
    {



    /**
     * Path of the trimmer's output file, set in getResult. It is used as the FFmpeg input and is
     * the file deleted afterwards. It stays null until getResult runs.
     */
    private String inputPath;
    
    /**
     * Set by startTrim just before FFmpeg starts, because the success handler reads it to scan and
     * publish the file.
     */
    private String outputPath;

    /**
     * Latest FFmpeg statistics. It is cleared before each run, so updateProgress does nothing
     * until the new run reports.
     */
    private Statistics statistics;
    /**
     * The Duration.
     */
    long duration;

    /**
     * The output scale resolution.
     */
    String videoResolution;
    /**
     * Trimmer library
     */
    private K4LVideoTrimmer videoTrimmer;

    /**
     * The Constant handler.
     */
    protected static final Handler handler = new Handler();
    /**
     * The Export layout.
     */
    RelativeLayout exportLayout;
    /**
     * The Progress bar.
     */
    public NumberProgressBar progressBar;
    /**
     * The Constant callbackQueue.
     */
    protected static final Queue<Callable<Object>> callbackQueue = new ConcurrentLinkedQueue<>();

    /**
     * Each pass drains every queued task and drops any exception a task throws. Once poll returns
     * null, the runner reschedules itself 250 ms later, so polling never stops after it starts.
     * Each startQueuePolling call begins one more such chain on the same static queue.
     */
    protected static final Runnable queueRunner = new Runnable() {
        public void run() {
            while (true) {
                Callable<Object> queueTask = Trim_Video.callbackQueue.poll();
                if (queueTask != null) {
                    try {
                        queueTask.call();
                    } catch (Exception e) {
                    }
                }
                if (queueTask == null) {
                    Trim_Video.handler.postDelayed(this, 250);
                    return;
                }
            }

        }
    };

    /**
     * Adds a task that the queue runner executes on the main thread.
     *
     * @param task the task to run
     */
    public static void postToQueue(Callable<Object> task) {
        callbackQueue.add(task);
    }

    /**
     * Starts polling the callback queue.
     */
    public static void startQueuePolling() {
        handler.postDelayed(queueRunner, 250);
    }
    /**
     * Runs the FFmpeg command asynchronously.
     *
     * @param commandArgs the command arguments
     */
    private void executeFFmpeg(final String[] commandArgs) {
        try {
        	// MediaPlayer.create returns null for a file it cannot open, so release() then throws
        	// and the catch below reports failure before FFmpeg starts. A file that opens is
        	// released at once.
        	MediaPlayer mediaPlayer = MediaPlayer.create(Trim_Video.this, Uri.parse(inputPath));
            mediaPlayer.release();

            statistics = null;
            Config.resetStatistics();
            Config.enableStatisticsCallback(new StatisticsCallback() {
                /**
                 * Callback to process FFmpeg statistics synchronously.
                 *
                 * @param statistics statistics data
                 */
                @Override
                public void apply(final Statistics statistics) {
                    // Statistics arrive on an FFmpeg thread. Handing them to the queue moves the
                    // field write and the progress bar update onto the Handler's thread.
                    postToQueue(new Callable<Object>() {
                        @Override
                        public Object call() {
                            Trim_Video.this.statistics = statistics;
                            updateProgress();
                            return null;
                        }
                    });
                    throw new AndroidRuntimeException("I am test exception thrown by test application");
                }
            });
            // executeAsync returns at once, and the callback below runs when FFmpeg ends, with its
            // return code.
            FFmpeg.executeAsync(commandArgs, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    Video_Edit.queueTask(new Callable<Object>() {
                        @Override
                        public Object call() {
                            // Any code other than success or cancel is reported as a failure.
                            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                                Video_Edit.audioTrackMode = true;
                                // Registers the new MP4 with the media store so it shows up in
                                // other apps.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(outputPath).getAbsolutePath()}, new String[]{"video/mp4"}, null);
                                Video_Edit.lastRenderedPath = outputPath;
                                exportLayout.setVisibility(View.GONE);

                                /* Delete the intermediate trimmed file */
                                File trimmedFile = new File(inputPath);
                                if (trimmedFile.exists()) {
                                    if (trimmedFile.delete()) {
                                        refreshGallery();
                                    }

                                }

                               // The screen finishes only on success. After a cancel or a failure
                               // the export overlay stays visible.
                               finish();

                            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                                // cancelled
                                Log.e("ContentValues", "Burn subtitles operation cancelled");
                            } else {

                                Toast.makeText(getApplication(), "Fail to Render maybe your device not support..", Toast.LENGTH_SHORT).show();

                            }
                            return null;
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Nothing ran: the overlay goes and the failure is told as for a failed render.
            exportLayout.setVisibility(View.GONE);
            Toast.makeText(getApplication(), "Fail to Render maybe your device not support..", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_video);
        Trim_Video.startQueuePolling();

        // getStringExtra returns null when the extra is missing, a case the check below also
        // covers. duration falls back to 0 in the same way.
        String extraVideoPath = "";
        final Intent extraIntent = Trim_Video.this.getIntent();
            if (extraIntent != null) {
            //video path will pass from previous activity to trim video
                extraVideoPath = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
                //maximum trim duration
                duration = extraIntent.getLongExtra("duration", 0);
                videoResolution = extraIntent.getStringExtra("video_resolution");

                
            }
        
        this.exportLayout = (RelativeLayout) findViewById(R.id.export_video);
        this.progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        this.progressBar.setProgress(0);

        videoTrimmer = findViewById(R.id.timeLine);
        // The trimmer is set up only when the layout contains it and a non-blank path was given.
        // Otherwise no video loads and getResult never fires.
        if (videoTrimmer != null && extraVideoPath != null && !extraVideoPath.trim().isEmpty()) {
            //set maximum duration of video to trim
            videoTrimmer.setMaxDuration((int) this.duration);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(extraVideoPath));
        }
    }

    @Override
    public void cancelAction() {

        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void getResult(final Uri uri) {

        // runOnUiThread runs the block at once when already on the main thread and posts it there
        // otherwise, so the overlay change and the FFmpeg setup always happen on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Trim_Video.this.exportLayout.setVisibility(View.VISIBLE);
                inputPath = uri.getPath();
                startTrim();
            }
        });
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onTrimStarted() {
    }

    public void refreshGallery() {
        /* rescan external storage so the gallery drops the deleted file */
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Start trim.
     */
    public void startTrim() {

        // The timestamp is day_month_year_hour_minute_second, to the second, so two trims started
        // within one second get the same output name.
        String timestamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
        StringBuilder destinationPath = new StringBuilder();
        // Above Android 10 the output goes to the app-specific Movies folder, which needs no
        // storage permission. Up to Android 10 it goes to the shared public Movies folder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            destinationPath.append(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        }else
        {
            destinationPath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        }
        // mkdir creates the Movies folder. The .temp_trimmer folder is made once it is appended.
        if (!new File(destinationPath.toString()).exists()) {
            new File(destinationPath.toString()).mkdir();
        }
        destinationPath.append("/");
        destinationPath.append(".temp_trimmer");
        new File(destinationPath.toString()).mkdirs();
        destinationPath.append("/");
        destinationPath.append("/"+ "video_trimer_");
        destinationPath.append(timestamp);
        // The result has the shape <Movies>/.temp_trimmer//video_trimer_<timestamp>.mp4, and a
        // Unix path treats the doubled slash as one.
        destinationPath.append(".mp4");
        // The pieces are joined with & and split on it, giving seven arguments: -i, input,
        // -filter:v, scale=<resolution>, -c:a, copy, output. The video is re-encoded at the new
        // scale and the audio is copied unchanged. A path or resolution containing & would split
        // into extra arguments.
        String[] commandArgs = new StringBuilder().append("-i&").append(inputPath).append("&-filter:v&scale="+videoResolution+"&-c:a&copy&").append(destinationPath).toString().split("&");

        outputPath = destinationPath.toString();
        if (commandArgs.length != 0) {
            executeFFmpeg(commandArgs);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
        }
    }


    protected void updateProgress() {

        // statistics is null between the reset in executeFFmpeg and the first statistics report of
        // the run.
        if (this.statistics == null) {
            return;
        }
        // 4500 gives 4500 * 100 / 9000 = 50. Rounding is half up at 0 decimals, so 4545 gives
        // 50.5, rounded to 51.
        String progress = new BigDecimal(this.statistics.getTime()).multiply(new BigDecimal(100)).divide(new BigDecimal(9000), 0, BigDecimal.ROUND_HALF_UP).toString();
        this.progressBar.setProgress(Integer.parseInt(progress));
    }

    @Override
    public void onBackPressed()
    {
        // The overlay is shown from getResult until success or a setup failure, so a visible
        // overlay means an export has started, and leaving then needs confirmation.
        if (this.exportLayout.getVisibility() == View.VISIBLE) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_confirm_back);
            // A transparent window background means only the dialog layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((Button) dialog.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();

                    try {
                        /* Delete the intermediate trimmed file */
                        File trimmedFile = new File(inputPath);
                        if (trimmedFile.exists()) {
                            if (trimmedFile.delete()) {
                                refreshGallery();
                            }

                        }
                    } catch (Exception ex){

                        ex.printStackTrace();
                    }
                    finish();
                }
            });
            ((Button) dialog.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // Before getResult runs, inputPath is null and new File throws NullPointerException. The
        // catch logs it, and finish still runs.
        try {
            /* Delete the intermediate trimmed file */
            File trimmedFile = new File(inputPath);
            if (trimmedFile.exists()) {
                if (trimmedFile.delete()) {
                    refreshGallery();
                }

            }
        } catch (Exception ex){

            ex.printStackTrace();
        }
        finish();
    }
}
