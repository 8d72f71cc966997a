/*
 * Shows a preview of the template in App.defaultVideo, lets the user like, download or share that
 * preview, and fetches the full template before opening Video_Edit. onCreate works out where the
 * local preview copy lives (savedVideoFile), then plays that copy if it exists or streams
 * previewUrl if not, and wires the favorite, share, download, use and back buttons.
 * downloadPreviewVideo and the use-button handler both download with PRDownloader and drive the
 * one progressDialog and progressBar built by setupProgressDialog. On success they pass paths to
 * the player or to Video_Edit through previewVideoPath and craftVideoPath. Jzvd players are
 * released before downloads, navigation, pause and destroy.
 */
package pelleza.lyricaleditor.effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.applovin.adview.AppLovinAdView;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonObject;
import com.wooplr.spotlight.SpotlightView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

import app.ads.BannerAdLoader;
import app.ads.NativeAdPresenter;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import pelleza.lyricaleditor.effect.Retrofit.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Preview_Activity extends Activity {
    /**
     * Keys are powers of a thousand, so formatCount can use floorEntry to pick the largest unit
     * not above a value; the top key, 10^18, still fits in a long.
     */
    private static final NavigableMap<Long, String> UNIT_SUFFIXES = new TreeMap<>();
    static {
        UNIT_SUFFIXES.put(1_000L, "k");
        UNIT_SUFFIXES.put(1_000_000L, "M");
        UNIT_SUFFIXES.put(1_000_000_000L, "G");
        UNIT_SUFFIXES.put(1_000_000_000_000L, "T");
        UNIT_SUFFIXES.put(1_000_000_000_000_000L, "P");
        UNIT_SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }
    /**
     * Clickability is switched through setUseButtonEnabled, so taps are blocked while the template
     * is being fetched.
     */
    Button useVideoButton;
    private JzvdStd videoView;
    /**
     * Local path of the preview copy, set only once that file exists or finishes downloading; sent
     * to Video_Edit as "previewvideopath" and still null if no local copy was ever found.
     */
    String previewVideoPath;
    /**
     * Path of the full template in the app-private directory, sent to Video_Edit as
     * "craftvideopath".
     */
    String craftVideoPath;
    ImageView favoriteButton;
    ImageView shareButton;
    ImageView downloadButton;
    /**
     * One dialog shared by the preview and template downloads; it exists only when
     * App.defaultVideo was non-null in setupProgressDialog, which is why every use is
     * null-checked.
     */
    Dialog progressDialog;
    boolean useClicked;
    TextView downloadText;
    TextView favoriteText;
    /**
     * Only turning the favorite on sends a like; turning it off just swaps the icon locally.
     */
    boolean isFavorite = false;

    /**
     * Target file for the full template; it is rebuilt on each use-button tap from the current
     * videoFileName.
     */
    File downloadedFile = null;
    private String videoUrl = "";
    private String videoFileName = "";

    /**
     * Where the preview copy is, or will be, stored; exists() on it is the test for "already
     * downloaded" in the share and download handlers.
     */
    File savedVideoFile = null;
    private String previewUrl = "";
    private String previewFileName = "";

    /**
     * Set by the share button so that, when a preview download it started completes,
     * onDownloadComplete also opens the share chooser.
     */
    boolean shareRequested = false;

    /**
     * Lives inside progressDialog and is updated by whichever download is running.
     */
    public NumberProgressBar progressBar;

    /**
     * Downloads the preview to previewFileName under App.folderName in a Movies directory,
     * publishes it to the media library, then switches the player to the local copy and shares it
     * if shareRequested is set. Needs previewUrl, previewFileName and savedVideoFile from
     * onCreate.
     */
    private void downloadPreviewVideo() {

        String moviesDir = "";
        // Above Q (API 30 and up), the download goes to the app-specific external Movies directory
        // and is copied into MediaStore later; older releases write straight into the public
        // Movies directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            moviesDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        } else {
            moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }

        // The folder here must match the one savedVideoFile was built from in onCreate, or the
        // exists() checks and the later playback would miss the file.
        PRDownloader.download(previewUrl, moviesDir + "/" + App.folderName, previewFileName).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // Stops any preview playback before the progress dialog covers the screen.
                        Jzvd.releaseAllVideos();
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                        // hide keeps the dialog object so it can be shown again on resume; only
                        // completion uses dismiss.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplying before dividing keeps whole percents, e.g. 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        progressBar.setProgress((int) (progressPercent));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        // The download icon is left unchanged on error, so the user can tap it
                        // again.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        try {
                            // Above Q, the app-specific file is not visible to other apps, so a
                            // copy is inserted into the shared Movies/<folder> collection.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                // Copy the downloaded file into the shared Movies collection
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/" + App.folderName);
                                values.put(MediaStore.MediaColumns.TITLE, removeExtension(previewFileName));
                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, removeExtension(previewFileName));
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                                // MediaStore takes DATE_ADDED in seconds and DATE_TAKEN in
                                // milliseconds, hence the division by 1000 on only the first.
                                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                                // IS_PENDING 1 hides the new entry from other apps while its bytes
                                // are still being written.
                                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                                Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                                Uri uriToSavedFile = getApplicationContext().getContentResolver().insert(collection, values);

                                try {
                                    // Streams the downloaded app-specific file into the new
                                    // MediaStore entry in 8 KB chunks; a failure here is only
                                    // printed, and the entry is still published below.
                                    ParcelFileDescriptor pfd = getApplicationContext().getContentResolver().openFileDescriptor(uriToSavedFile, "w");
                                    FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                                    File folder = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath(), App.folderName);
                                    File mediaFile = new File(folder, previewFileName);
                                    FileInputStream fileInputStream = new FileInputStream(mediaFile);
                                    byte[] buffer = new byte[8192];
                                    int length;
                                    while ((length = fileInputStream.read(buffer)) > 0) {
                                        fileOutputStream.write(buffer, 0, length);
                                    }
                                    fileOutputStream.close();
                                    fileInputStream.close();
                                    pfd.close();

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                // Clearing first makes the update change only IS_PENDING, which
                                // publishes the entry.
                                values.clear();
                                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                getApplicationContext().getContentResolver().update(uriToSavedFile, values, null, null);


                            } else {
                                // On older releases the file already sits in the public Movies
                                // folder, so a media scan is enough to list it.
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                        new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + App.folderName + "/" + previewFileName},
                                        new String[]{"video/mp4"}, null);
                            }

                            downloadButton.setImageResource(R.drawable.downloaddone);

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // savedVideoFile is the downloaded file itself, not the MediaStore
                            // copy, so playback and sharing use the app's own path.
                            previewVideoPath = savedVideoFile.getPath();

                            // Switches the player from the streamed URL to the local file and
                            // reloads the thumbnail, since setUp resets the player.
                            videoView.setUp(savedVideoFile.toString(), "", 0);
                            Glide.with(Preview_Activity.this).load(App.defaultVideo.getVthumb()).into(videoView.thumbImageView);

                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            boolean isPlayChecked = sharedPreferences.getBoolean("play", true);

                            if (isPlayChecked) {
                                videoView.startVideo();
                            }

                            // Same share intent as the share button's;
                            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the
                            // FileProvider URI.
                            if (shareRequested) {
                                try {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("video/*");
                                    Uri uri = FileProvider.getUriForFile(Preview_Activity.this, getApplicationContext().getPackageName() + ".provider", savedVideoFile);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            "I’ve use this Application. Download on Google Play..\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                                    startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
    }


    // Shortens a count with a k/M/G/T/P/E suffix, keeping one decimal below 10 units
    public static String formatCount(long value) {
        // Negating Long.MIN_VALUE would overflow back to itself, so it is shifted up by one first.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative values are formatted by magnitude with a leading minus, e.g. -1500 gives
        // "-1.5k".
        if (value < 0) return "-" + formatCount(-value);
        // Values up to 999 are shown as they are, with no suffix.
        if (value < 1000) return Long.toString(value);

        // floorEntry picks the largest unit not above the value, e.g. 1_234_567 maps to 1_000_000
        // and "M".
        Map.Entry<Long, String> entry = UNIT_SUFFIXES.floorEntry(value);
        Long divideBy = entry.getKey();
        String suffix = entry.getValue();

        // Dividing by a tenth of the unit keeps one extra digit: 1234 / 100 = 12, meaning 1.2
        // thousand.
        long truncated = value / (divideBy / 10);
        // A decimal is kept only below 10 units and only when it is non-zero: 12 gives 1.2, but 20
        // gives 2.0, which equals the integer 2, so no decimal is shown.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);

        // Results: 1234 gives "1.2k", 2000 gives "2k", 15000 gives 150, hence "15k".
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }


    /**
     * Any exception, such as the button not yet being bound, is printed and ignored.
     */
    private void setUseButtonEnabled(boolean enabled) {
        try {
            useVideoButton.setClickable(enabled);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * getActiveNetworkInfo is null when there is no active network, so this is false both then and
     * while a network is still connecting.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Reports a finished template download for video id; the endpoint URL comes from
     * App.calldownload in Base64 form. Success is ignored, and failure shows the error message.
     */
    private void sendDownloadCount(final String id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        String encodedUrl = App.calldownload();
        // The flags must match how the stored string was encoded: URL-safe alphabet, no line
        // wraps, no padding.
        byte[] urlBytes = Base64.decode(encodedUrl, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String urlDownload = new String(urlBytes);
        APIClient.getInterface().downloadVideo(urlDownload, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Reports a like for video id in the same way as sendDownloadCount, with the endpoint from
     * App.calllike.
     */
    private void sendLike(final String id) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);

        String encodedUrl = App.calllike();
        byte[] urlBytes = Base64.decode(encodedUrl, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String urlLike = new String(urlBytes);

        APIClient.getInterface().likeVideo(urlLike, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every context the activity uses passes through ViewPumpContextWrapper.wrap, so views it
        // inflates get the font set up in App.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress reports that it handled the press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        // Players are released before finishing, so audio does not outlive the screen.
        Jzvd.releaseAllVideos();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video_activity);

        downloadButton = findViewById(R.id.downloadpreview);
        downloadText = findViewById(R.id.downloadtext);
        favoriteText = findViewById(R.id.fvrttext);
        shareButton = findViewById(R.id.sharepreview);
        favoriteButton = findViewById(R.id.fvrt);
        // The dialog must exist before any download listener or the native ad tries to use it.
        setupProgressDialog();
        videoView = findViewById(R.id.video_view);

        // The preview controls are wired only when a non-blank preview URL exists; without one,
        // the favorite, share and download buttons get no listeners and no video is set up.
        if (App.defaultVideo != null && App.defaultVideo.getPurl() != null && !App.defaultVideo.getPurl().trim().isEmpty()) {
            // Counts go through formatCount, e.g. 15000 downloads show as "15k".
            downloadText.setText(formatCount(App.defaultVideo.getdownload()));
            favoriteText.setText(formatCount(App.defaultVideo.getVcount()));
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFavorite) {
                        isFavorite = false;
                        favoriteButton.setImageResource(R.drawable.unfvrt);
                    } else {
                        isFavorite = true;
                        sendLike(App.defaultVideo.getId());
                        favoriteButton.setImageResource(R.drawable.fvrt);
                    }
                }
            });
            previewUrl = App.defaultVideo.getPurl();
            // Takes the last path segment as the file name, e.g. ".../clips/a.mp4" gives "a.mp4";
            // a URL with no slash is used whole.
            previewFileName = previewUrl.substring(previewUrl.lastIndexOf("/") + 1, previewUrl.length());
            // Must mirror the directory choice in downloadPreviewVideo so the file is found again
            // on later visits.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                savedVideoFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + App.folderName + "/" + previewFileName);
            } else {
                savedVideoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + App.folderName + "/" + previewFileName);
            }

            // An existing copy is played locally and the download icon shows as done; otherwise
            // the preview streams from the URL.
            if (savedVideoFile.exists()) {
                downloadButton.setImageResource(R.drawable.downloaddone);
                previewVideoPath = savedVideoFile.getPath();
                videoView.setUp(savedVideoFile.toString(), "", 0);
            } else {
                videoView.setUp(App.defaultVideo.getPurl(), "", 0);
                downloadButton.setImageResource(R.drawable.downloadpreview);
            }

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the branches so that a download started here still ends in the
                    // share chooser.
                    shareRequested = true;
                    // A copy already stored needs no network.
                    if (isNetworkConnected() || savedVideoFile.exists()) {
                        // With a stored copy, sharing happens at once; otherwise the preview is
                        // downloaded first and shared on completion.
                        if (savedVideoFile.exists()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                            previewVideoPath = savedVideoFile.getPath();

                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                Uri uri = FileProvider.getUriForFile(Preview_Activity.this, getApplicationContext().getPackageName() + ".provider", savedVideoFile);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        "I’ve use this Application. Download on Google Play..\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                                startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            downloadPreviewVideo();
                        }
                    } else {
                        // This re-enables the use button although this path never disabled it.
                        setUseButtonEnabled(true);
                        Toast.makeText(Preview_Activity.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the file already present, this only records previewVideoPath and starts
                    // no download.
                    if (isNetworkConnected() || savedVideoFile.exists()) {
                        if (savedVideoFile.exists()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                            previewVideoPath = savedVideoFile.getPath();
                        } else {
                            downloadPreviewVideo();
                        }
                    } else {
                        setUseButtonEnabled(true);
                        Toast.makeText(Preview_Activity.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Thumbnail for the player before playback starts.
            Glide.with(this).load(App.defaultVideo.getVthumb()).into(videoView.thumbImageView);

            // The "play" preference, default true, decides whether the preview starts on its own.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            boolean isPlayChecked = sharedPreferences.getBoolean("play", true);

            if (isPlayChecked) {
                videoView.startVideo();
            }

        }
        // Wired whether or not a preview URL exists, so the template can be fetched even without a
        // preview.
        useVideoButton = findViewById(R.id.use_video);

        useVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useClicked = true;
                // Disabled until each outcome below (existing file, completion, cancel, error, no
                // network) turns it back on; a paused download leaves it disabled.
                setUseButtonEnabled(false);
                if (isNetworkConnected()) {
                    // Without a template URL in App.defaultVideo, videoUrl keeps its earlier
                    // value, which starts as an empty string.
                    if (App.defaultVideo != null && App.defaultVideo.getVurl() != null) {
                        videoUrl = App.defaultVideo.getVurl();
                    }
                    // Same last-segment rule as previewFileName.
                    videoFileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        // Both branches use the app-private directory from getDir, so the template
                        // is kept out of the shared media library.
                        downloadedFile = new File(getApplicationContext().
                                getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE).
                                getAbsolutePath() + "/" + App.folderName + "/" + videoFileName);
                    } else {
                        downloadedFile = new File(getApplicationContext().
                                getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE).
                                getAbsolutePath() + "/" + App.folderName + "/" + videoFileName);
                    }

                    // A template already downloaded opens Video_Edit at once, with no new download
                    // and no download count sent.
                    if (downloadedFile.exists()) {
                        setUseButtonEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        craftVideoPath = downloadedFile.getPath();

                        Jzvd.releaseAllVideos();


                        Intent intent = new Intent(Preview_Activity.this, Video_Edit.class);
                        intent.putExtra("craftvideopath", craftVideoPath);
                        intent.putExtra("previewvideopath", previewVideoPath);
                        startActivity(intent);
                    } else {
                        String moviesDir = "";

                        // Both fields are always non-null at this point, so the dialog is always
                        // shown here.
                        if (videoUrl != null && videoFileName != null) {
                            Jzvd.releaseAllVideos();
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            moviesDir = getApplicationContext().getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE).getAbsolutePath();
                        } else {
                            moviesDir = getApplicationContext().getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE).getAbsolutePath();
                        }

                        // The directory must equal the one used for downloadedFile, since
                        // completion hands over downloadedFile's path.
                        PRDownloader.download(videoUrl, moviesDir + "/" + App.folderName, videoFileName).build()
                                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    @Override
                                    public void onStartOrResume() {
                                        Jzvd.releaseAllVideos();
                                    }
                                })
                                .setOnPauseListener(new OnPauseListener() {
                                    @Override
                                    public void onPause() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                    }
                                }).setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                        // Cancel, including a tap on the dialog's close icon,
                                        // makes the button usable again.
                                        setUseButtonEnabled(true);

                                    }
                                }).setOnProgressListener(new OnProgressListener() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onProgress(Progress progress) {
                                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                        progressBar.setProgress((int) (progressPercent));
                                    }
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onError(Error error) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                        setUseButtonEnabled(true);
                                    }

                                    @Override
                                    public void onDownloadComplete() {
                                        try {

                                            // The download count is sent only after a fresh
                                            // download completes.
                                            sendDownloadCount(App.defaultVideo.getId());
                                            setUseButtonEnabled(true);
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            // Players are released before navigation, so the
                                            // preview does not keep playing behind Video_Edit.
                                            craftVideoPath = downloadedFile.getPath();

                                            Jzvd.releaseAllVideos();

                                            Intent intent = new Intent(Preview_Activity.this, Video_Edit.class);
                                            intent.putExtra("craftvideopath", craftVideoPath);
                                            intent.putExtra("previewvideopath", previewVideoPath);
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                });

                    }
                } else {
                    setUseButtonEnabled(true);
                    Toast.makeText(Preview_Activity.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // One-time tutorial highlight on the use button; usageId keys it so the library can track
        // whether it has been shown.
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(20)
                .headingTvText("1. Download video template")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("")
                .maskColor(Color.parseColor("#95000000"))
                .target(useVideoButton)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#FFFFFF"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(false)
                .usageId("usevideo")
                .show();

        // Loads the banner into the layout's ad containers.
        new BannerAdLoader(this, this, (RelativeLayout) findViewById(R.id.banner_ads), (AppLovinAdView) findViewById(R.id.adView_banner_applovin)).loadAdMobBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player when the activity is destroyed.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground, not only on destroy.
        Jzvd.releaseAllVideos();
    }


    void loadNativeAd() {
        try {
            // Places a native ad in the progress dialog's native_plain area; any failure, such as
            // a missing dialog, is printed.
            new NativeAdPresenter(getApplicationContext(), (RelativeLayout) progressDialog.findViewById(R.id.native_plain));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setupProgressDialog() {
        // With no current video there is no dialog, and progressBar stays null.
        if (App.defaultVideo != null) {
            progressDialog = new Dialog(Preview_Activity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.download_progress);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog cannot be closed by touch or back press; only the close icon or the
            // download callbacks remove it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressBar = progressDialog.findViewById(R.id.number_progress_bar);

            ImageView closeDialogue = progressDialog.findViewById(R.id.closedialogue);
            closeDialogue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Cancels every PRDownloader request, preview and template alike, which fires
                    // their cancel listeners.
                    PRDownloader.cancelAll();
                }
            });

            progressBar.setProgress(0);
            TextView progressTitle = progressDialog.findViewById(R.id.dialog_title);
            progressTitle.setText(getString(R.string.downloading));

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }
            // The ad is loaded once here, so it is already in place whenever the dialog is shown.
            loadNativeAd();
        }
    }


    public String removeExtension(String s) {
        // Removes text after the last dot, e.g. "clip.v2.mp4" gives "clip.v2"; a name whose only
        // dot is first, like ".mp4", and null are returned unchanged.
        return (s != null && s.lastIndexOf(".") > 0) ? s.substring(0, s.lastIndexOf(".")) : s;
    }
}
