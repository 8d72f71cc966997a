/* Stand-in for K4LVideoTrimmer's trimmer view (the library is not served here): shows the chosen
 * video's name with a cancel and a save button (tags "btCancel" and "btSave"). Save cuts the video
 * to the maximum duration with Debian's ffmpeg (stream copy) into the app's files on a background
 * thread and hands the new file to getResult there (onError when ffmpeg fails); cancel calls
 * cancelAction. */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.FileUtils;

public class K4LVideoTrimmer extends LinearLayout {

    private final TextView videoName;
    private int maxDurationSeconds;
    private Uri source;
    private OnTrimVideoListener listener;
    private volatile Process trimming;
    private volatile boolean destroyed;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoName = new TextView(context);
        addView(videoName);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setTag("btCancel");
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.cancelAction();
        });
        addView(cancel);
        Button save = new Button(context);
        save.setText("Save");
        save.setTag("btSave");
        save.setOnClickListener(v -> save());
        addView(save);
    }

    /** In seconds. */
    public void setMaxDuration(int maxDuration) {
        maxDurationSeconds = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        listener = onTrimVideoListener;
    }

    public void setVideoURI(Uri videoURI) {
        source = videoURI;
        videoName.setText(videoURI.getLastPathSegment());
    }

    /** Stops a trim that is still running; its result is then not reported. */
    public void destroy() {
        destroyed = true;
        Process process = trimming;
        if (process != null) {
            process.destroy();
        }
    }

    private void save() {
        if (listener == null || source == null) {
            return;
        }
        final OnTrimVideoListener target = listener;
        target.onTrimStarted();
        final String input = FileUtils.getPath(getContext(), source);
        final File output = new File(getContext().getFilesDir(), "trimmedVideo_" + System.currentTimeMillis() + ".mp4");
        Thread worker = new Thread(() -> {
            try {
                ProcessBuilder builder = maxDurationSeconds > 0
                        ? new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", input, "-t", String.valueOf(maxDurationSeconds), "-c", "copy", output.getAbsolutePath())
                        : new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", input, "-c", "copy", output.getAbsolutePath());
                Process process = builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                trimming = process;
                if (destroyed) {
                    process.destroy();
                }
                int exitCode = process.waitFor();
                trimming = null;
                if (destroyed) {
                    output.delete();
                    return;
                }
                if (exitCode == 0) {
                    target.getResult(Uri.fromFile(output));
                } else {
                    target.onError("ffmpeg could not trim the video (exit code " + exitCode + ")");
                }
            } catch (Exception e) {
                target.onError(String.valueOf(e.getMessage()));
            }
        }, "K4LVideoTrimmer");
        worker.setDaemon(true);
        worker.start();
    }
}
