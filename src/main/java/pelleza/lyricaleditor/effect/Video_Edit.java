/*
 * Lets the user replace the images or the video in a template clip, renders the result with
 * FFmpeg, writes it to the shared Movies folder and then opens Save_Activity, often after an
 * interstitial ad. onCreate reads the template from App.defaultVideo and splits its image list. It
 * caches remote images under a .Temp_Frame folder through DownloadImageTask. The picker, crop and
 * trimmer results overwrite entries in sourceImages and selectedImages. A save or preview click
 * starts RenderVideoTask, which fills the template's placeholders in buildCommand and hands the
 * arguments to runFfmpeg. FFmpeg callbacks arrive off the main thread, so they are queued on
 * taskQueue and run by queuePollRunnable.
 */
package pelleza.lyricaleditor.effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAdLoader;
import app.ads.NativeAdPresenter;

import cn.jzvd.JzvdStd;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.arthenica.mobileffmpeg.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import pelleza.lyricaleditor.effect.cropper.ImageCropper;

/**
 * All editing state lives in instance fields shared by the click handlers, the two AsyncTask
 * subclasses and the FFmpeg callbacks. The callbacks reach views only through the static
 * taskQueue, which the main thread drains, so the order in which they touch these fields follows
 * the queue order.
 */
public class Video_Edit extends Activity {


    /**
     * The player first shows the preview path or the template URL, and after a successful render
     * it is set up again with outputPath and started.
     */
    private JzvdStd videoView;
    RecyclerView imageRecyclerView;
    ImageAdapter imageAdapter;
    CardView imagesCard, videoCard;
    TextView imagesCardText, videoCardText;
    /**
     * Becomes true only after FFmpeg returns 0. While true, the save card skips rendering and goes
     * through the ad chain to Save_Activity. A new crop, a new video pick or a failed render sets
     * it back to false, so the next save renders again.
     */
    boolean videoExported = false;
    /**
     * Set to true by the preview click and to false by the save click and by new picks. When true,
     * a successful render only plays the result: the ad counter is not touched and Save_Activity
     * is not opened.
     */
    boolean fromPreviewClick = false;
    Dialog progressDialog;

    RenderVideoTask renderTask;

    /**
     * Static so that other screens can read it. It is filled from the template in onCreate and
     * passed to the trimmer as the "duration" extra.
     */
    public static long videoDuration;
    /**
     * Template FFmpeg command with placeholders such as {def_img}, {img_urlN}, {video_url} and
     * {dest_url}. Arguments are separated by '&', which renderVideo splits on. ffCommandVideo and
     * ffCommandUser are the two variants used in video mode.
     */
    String ffCommand;
    /**
     * Every image path from the template, in order, first as URLs and later as local paths once
     * cached or cropped. When its length differs from imageCount, index 0 holds the {def_img}
     * image and the user-editable images start at index 1.
     */
    String[] sourceImages;
    /**
     * Holds only the imageCount user-editable images shown in the adapter. It is a separate array
     * from sourceImages, so each crop result writes to both arrays.
     */
    String[] selectedImages;
    String totalImages;
    String imageList;
    String ffCommandVideo;
    String ffCommandUser;
    String craftVideoPath;
    /**
     * Path of the rendered mp4 handed to Save_Activity as "videourl". It is empty until
     * renderVideo sets it, and it is set again on success to the same directory rule.
     */
    String outputPath = "";
    String previewVideoPath;
    int imageCount;
    CardView saveCard;
    /**
     * Static path read by buildCommand for {img_url1} in video mode, by onResume for the thumbnail
     * and by deleteTempFiles. Inside this class it is only cleared, by scanMediaStorage's
     * completion callback.
     */
    public static String lastRenderedPath;
    ImageView thumbView;
    String videoThumb;
    RelativeLayout previewLayout, videoListLayout;
    String outputName;
    RadioButton originalAudioRadio, trackAudioRadio;
    /**
     * Static mode flag. When true, buildCommand puts lastRenderedPath into {img_url1}, renderVideo
     * picks one of the video commands, and both render paths first ask which audio to keep. It is
     * reset in onCreate because a static value outlives the previous instance.
     */
    public static boolean audioTrackMode = false;
    String videoUrl;
    public InterstitialAd interstitialAd;
    private com.arthenica.mobileffmpeg.Statistics ffmpegStatistics;

    /**
     * A concurrent queue, because the FFmpeg callback threads add to it while the main-thread
     * runnable polls it.
     */
    protected static final Queue<Callable<Object>> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * A Handler built without a Looper argument, so it posts to the Looper of the thread that
     * first initializes this class.
     */
    protected static final Handler mainHandler = new Handler();
    /**
     * Each run drains every queued task in order and ignores a task's exception, so one failing
     * task does not stop the rest. It then posts itself again 250 ms later, which keeps the loop
     * running for as long as the process lives.
     */
    protected static final Runnable queuePollRunnable = new Runnable() {

        @Override
        public void run() {
            Callable task;
            do {
                task = taskQueue.poll();
                if (task != null) {
                    try {
                        task.call();
                    } catch (Exception ignored) {
                    }
                }
            } while (task != null);
            mainHandler.postDelayed(this, 250);
        }
    };
    String videoResolution;
    String imageRatio;
    /**
     * Adapter position of the image being replaced. ImagePickListener sets it before the gallery
     * opens, and the crop result reads it, so it must not change between the two.
     */
    int selectedIndex = 0;
    /**
     * Scratch values reused by the caching loop in onCreate. Each pass rebuilds tempDir from the
     * Movies base before it appends .Temp_Frame.
     */
    File tempFile = null;
    private String tempFileName = "";
    File tempDir = null;
    public AppLovinInterstitialAdDialog appLovinInterstitialDialog;
    public AppLovinAd appLovinAd = null;
    /**
     * Points at the bar inside the most recently built progressDialog. setupProgressDialog
     * replaces it each time, so updateProgress always drives the current dialog.
     */
    public NumberProgressBar progressBar;
    RelativeLayout clickLayer;
    RelativeLayout customAdLayout;

    /**
     * Any thread may call this. The callable runs later on the Handler's thread within at most
     * about 250 ms, and its return value is discarded.
     */
    public static void queueTask(Callable<Object> c) {
        taskQueue.add(c);
    }

    /**
     * Returns true when getPackageInfo finds the package. It returns false on
     * NameNotFoundException, and also on any other exception, after printing it.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean found = true;
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
            return found;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * imageRatio is a "width,height" pair. For example, "9,16" starts the cropper at a 9:16 aspect
     * ratio, and the result comes back to onActivityResult under CROP_REQUEST_CODE. A null Uri is
     * ignored, and a ratio that does not parse is printed, with no crop started.
     */
    private void cropImage(Uri sourceUri) {
        if (sourceUri != null) {
            try {
                String[] ratio = imageRatio.split(",");
                ImageCropper.forUri(sourceUri).setAspectRatio(Integer.parseInt(ratio[0]), Integer.parseInt(ratio[1])).start(Video_Edit.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runFfmpeg(String[] command) {
        try {
            this.ffmpegStatistics = null;
            // Statistics are cleared before each run, so progress from an earlier render never
            // shows in the new dialog.
            Config.resetStatistics();
            Config.enableStatisticsCallback(statistics -> {
                // The callback runs on an FFmpeg thread, so the latest statistics and the bar
                // update are passed to the main thread through the queue instead of touching the
                // view here.
                queueTask(() -> {
                    Video_Edit.this.ffmpegStatistics = statistics;
                    updateProgress();
                    return null;
                });
                throw new AndroidRuntimeException("I am test exception thrown by test application");
            });

            // The call returns at once. The completion callback also runs off the main thread, so
            // its whole handling is queued. A return code of 0 is success, 255 is the cancel code
            // used by FFmpeg.cancel in the dialog's close button, and any other value is treated
            // as failure.
            com.arthenica.mobileffmpeg.FFmpeg.executeAsync(command, (executionId, rc) -> {
                queueTask(new Callable() {
                    public Object call() {
                        if (rc == 0) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            // On API levels above 29 the render sits in app-specific storage, so
                            // it is copied into a MediaStore entry under Movies/<folder>.
                            // IS_PENDING stays 1 during the copy so other apps do not see a
                            // partial file. On older levels the file is already in the public
                            // Movies folder, so a media scan is enough.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) { // Android version > 10

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + App.folderName);
                                values.put(MediaStore.Video.Media.TITLE, "video_" + outputName);
                                values.put(MediaStore.Video.Media.DISPLAY_NAME, "video_" + outputName);
                                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                                values.put(MediaStore.Video.Media.IS_PENDING, 1);

                                // RELATIVE_PATH and IS_PENDING are introduced in API 29.
                                Uri videoUri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                                // Copies in 8192-byte chunks from the same app-specific path that
                                // renderVideo built for this outputName. A copy error is only
                                // printed, and the pending flag is still cleared below.
                                try {
                                    ParcelFileDescriptor videoFd = getApplicationContext().getContentResolver().openFileDescriptor(videoUri, "w");

                                    FileOutputStream fileOutputStream = new FileOutputStream(videoFd.getFileDescriptor());
                                    File inputDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath(), App.folderName);
                                    File inputFile = new File(inputDir, "video_" + outputName + ".mp4");      // Location of input File
                                    FileInputStream fileInputStream = new FileInputStream(inputFile);
                                    byte[] buffer = new byte[8192];

                                    int length;
                                    while ((length = fileInputStream.read(buffer)) > 0) {
                                        fileOutputStream.write(buffer, 0, length);
                                    }
                                    fileOutputStream.close();
                                    fileInputStream.close();
                                    videoFd.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Clearing IS_PENDING publishes the MediaStore entry, so this must
                                // come after the copy loop.
                                values.clear();
                                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                                getApplicationContext().getContentResolver().update(videoUri, values, null, null);
                            } else {
                                // Android Os <= Version 10
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + App.folderName + "/" + "video_" + outputName + ".mp4"}, new String[]{"video/mp4"}, null);
                            }

                            // Rebuilds the same path that renderVideo stored in outputPath: the
                            // app-specific Movies directory above API 29, the public one
                            // otherwise.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                // Android version > 10
                                outputPath = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + App.folderName + "/" + "video_" + outputName + ".mp4").toString();
                            } else {
                                // Android Os <= Version 10
                                outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + App.folderName + "/" + "video_" + outputName + ".mp4").toString();
                            }


                            // Marks the work as done before playback, so a later save click goes
                            // straight to the ad chain instead of rendering again.
                            videoExported = true;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            videoView.setUp(outputPath, "", 0);
                            videoView.startVideo();
                            previewLayout.setVisibility(View.GONE);

                            // Ad chain shared with the save click. Each success adds one to
                            // App.adCounter, and an ad is tried only once the counter exceeds
                            // App.adFirstPosition. For example, with adFirstPosition 2, counts 1
                            // and 2 go straight on and count 3 tries an ad. The chain tries the
                            // Google interstitial, then Unity, then AppLovin, then a custom ad.
                            // Every shown ad resets the counter to 0, and every branch ends by
                            // opening Save_Activity with the output path and thumbnail.
                            if (!fromPreviewClick) {
                                App.adCounter++;
                                if (App.adCounter > App.adFirstPosition) {
                                    if (interstitialAd != null) {
                                        App.adCounter = 0;
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                try {
                                                    cn.jzvd.Jzvd.releaseAllVideos();
                                                    Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                    intent.putExtra("videourl", outputPath);
                                                    intent.putExtra("video_thumb", videoThumb);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // The shown interstitial is dropped, so a later pass
                                                // cannot show the same object again and falls
                                                // through to the next ad source.
                                                Video_Edit.this.interstitialAd = null;
                                            }
                                        });
                                        interstitialAd.show(Video_Edit.this);
                                    } else if (UnityAds.isReady(App.interstitialPlacementId)) {
                                        App.adCounter = 0;
                                        IUnityAdsShowListener listener = new IUnityAdsShowListener() {
                                            @Override
                                            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                                // A failed show goes on as a finished one would, so the next screen still opens.
                                                onUnityAdsShowComplete(placementId, null);
                                            }

                                            @Override
                                            public void onUnityAdsShowStart(String placementId) {

                                            }

                                            @Override
                                            public void onUnityAdsShowClick(String placementId) {

                                            }

                                            @Override
                                            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                                try {
                                                    // When Unity has no ad ready, this requests a new
                                                    // Google interstitial, not a Unity one, before
                                                    // moving on.
                                                    if (!UnityAds.isReady(App.interstitialPlacementId)) {
                                                        loadInterstitialAd(getApplicationContext());
                                                    }
                                                    try {
                                                        cn.jzvd.Jzvd.releaseAllVideos();
                                                        Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                        intent.putExtra("videourl", outputPath);
                                                        intent.putExtra("video_thumb", videoThumb);
                                                        startActivity(intent);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        UnityAds.show(Video_Edit.this, App.interstitialPlacementId, listener);

                                    } else if (appLovinAd != null && appLovinInterstitialDialog != null) {
                                        App.adCounter = 0;
                                        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                                            @Override
                                            public void adDisplayed(AppLovinAd ad) {

                                            }

                                            @Override
                                            public void adHidden(AppLovinAd ad) {
                                                try {
                                                    // Hiding the AppLovin ad requests a new Google
                                                    // interstitial and then opens Save_Activity. The
                                                    // AppLovin ad object itself stays set.
                                                    loadInterstitialAd(getApplicationContext());
                                                    cn.jzvd.Jzvd.releaseAllVideos();
                                                    Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                    intent.putExtra("videourl", outputPath);
                                                    intent.putExtra("video_thumb", videoThumb);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        appLovinInterstitialDialog.setAdDisplayListener(displayListener);
                                        appLovinInterstitialDialog.showAndRender(appLovinAd);
                                    } else {
                                        try {
                                            // The custom ad needs a non-null list, the enabled
                                            // flag equal to "true" in any letter case, a non-null
                                            // overlay and a non-empty list. If any of these fail,
                                            // the code skips the ad and opens Save_Activity
                                            // directly.
                                            if (App.customAdColumns != null && App.customAdsEnabled.equalsIgnoreCase("true")) {
                                                if (customAdLayout != null && !App.customAdColumns.isEmpty()) {
                                                    App.adCounter = 0;
                                                    cn.jzvd.Jzvd.releaseAllVideos();
                                                    int minValue = 0;
                                                    int maxValue = App.customAdColumns.size() - 1;
                                                    Random random = new Random();
                                                    // Picks a uniform index in [0, size - 1]. For
                                                    // example, with 3 entries nextInt(3) yields 0, 1 or
                                                    // 2, so it never goes out of range.
                                                    final int randomIndex = random.nextInt(maxValue - minValue + 1) + minValue;
                                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                    View view = inflater.inflate(R.layout.custom_interstitial_ad1, null);
                                                    com.bumptech.glide.Glide.with(Video_Edit.this).load(App.customAdColumns.get(randomIndex).getIcon()).into((ImageView) view.findViewById(R.id.img_icon));
                                                    ((TextView) view.findViewById(R.id.txtappname)).setText(App.customAdColumns.get(randomIndex).getAppname());
                                                    ((TextView) view.findViewById(R.id.txtdescription)).setText(App.customAdColumns.get(randomIndex).getDes());
                                                    com.bumptech.glide.Glide.with(Video_Edit.this).load(App.customAdColumns.get(randomIndex).getIconbig()).into((ImageView) view.findViewById(R.id.img_big_img));
                                                    ImageView imgClose = view.findViewById(R.id.btn_close);
                                                    Button btnInstall = view.findViewById(R.id.btninstall);
                                                    btnInstall.setText(App.customAdColumns.get(randomIndex).getAction());
                                                    btnInstall.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Entries whose getQureka value is "true" open in a
                                                            // Custom Tab pinned to the browser package checked
                                                            // by isPackageInstalled, when that package is
                                                            // present. Every other case opens the URL with a
                                                            // plain ACTION_VIEW intent.
                                                            if (App.customAdColumns.get(randomIndex).getQureka().equalsIgnoreCase("true")) {
                                                                if (isPackageInstalled("com.android.chrome")) {

                                                                    String url = App.customAdColumns.get(randomIndex).getUrl();
                                                                    androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                                                                    builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(Video_Edit.this, R.color.white));
                                                                    androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
                                                                    customTabsIntent.intent.setPackage("com.android.chrome");
                                                                    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    customTabsIntent.launchUrl(Video_Edit.this, Uri.parse(url));

                                                                } else {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomIndex).getUrl()));
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    startActivity(intent);
                                                                }
                                                            } else {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomIndex).getUrl()));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                                    // Old content is removed first, so showing the ad
                                                    // again does not stack a second ad view in the
                                                    // overlay.
                                                    customAdLayout.removeAllViews();
                                                    customAdLayout.addView(view);
                                                    customAdLayout.setVisibility(View.VISIBLE);
                                                    // Closing the custom ad is the only way forward from
                                                    // it. It hides the overlay and opens Save_Activity,
                                                    // just as the other ad sources do when they end.
                                                    imgClose.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                customAdLayout.setVisibility(View.GONE);
                                                                cn.jzvd.Jzvd.releaseAllVideos();
                                                                Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                                intent.putExtra("videourl", outputPath);
                                                                intent.putExtra("video_thumb", videoThumb);
                                                                startActivity(intent);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    try {
                                                        cn.jzvd.Jzvd.releaseAllVideos();
                                                        customAdLayout.setVisibility(View.GONE);
                                                        Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                        intent.putExtra("videourl", outputPath);
                                                        intent.putExtra("video_thumb", videoThumb);
                                                        startActivity(intent);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    customAdLayout.setVisibility(View.GONE);
                                                    cn.jzvd.Jzvd.releaseAllVideos();
                                                    Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                    intent.putExtra("videourl", outputPath);
                                                    intent.putExtra("video_thumb", videoThumb);
                                                    startActivity(intent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        cn.jzvd.Jzvd.releaseAllVideos();
                                        Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                        intent.putExtra("videourl", outputPath);
                                        intent.putExtra("video_thumb", videoThumb);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (rc == 255) {
                            Log.e("ContentValues", "Burn subtitles operation cancelled");
                        } else {
                            Toast.makeText(getApplication(), "Fail to Render maybe your device not support..", Toast.LENGTH_SHORT).show();
                            try {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // onResume is called directly to restore which list is visible.
                                // videoExported is cleared so the next save click renders again.
                                onResume();
                                videoExported = false;
                                previewLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the active network's isConnected flag. No active network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) Video_Edit.this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * The content Uri is turned into a file path for the trimmer, which also receives the template
     * duration and resolution.
     */
    private void openTrimmer(Uri selectedUri) {
        Intent intent = new Intent(this, Trim_Video.class);
        intent.putExtra("EXTRA_VIDEO_PATH", life.knowledge4.videotrimmer.utils.FileUtils.getPath(this, selectedUri));
        intent.putExtra("duration", videoDuration);
        intent.putExtra("video_resolution", videoResolution);
        startActivity(intent);
    }

    /**
     * Starts the drain loop. Each call posts another copy of the same runnable.
     */
    public static void startQueuePolling() {
        mainHandler.postDelayed(queuePollRunnable, 250);
    }

    /**
     * Requests a Google interstitial for App.interstitialAdUnitId. The result goes to
     * InterstitialLoadCallback, which receives this activity and the context.
     */
    public void loadInterstitialAd(Context context) {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, App.interstitialAdUnitId, adRequest, new InterstitialLoadCallback(Video_Edit.this, context));
    }

    /**
     * The base context is wrapped by ViewPump, so views inflated by this activity go through
     * ViewPump's inflation pipeline.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * The AppLovin branch of the ad chain needs both the dialog made here and an ad. appLovinAd is
     * set only when loading succeeds and is set back to null when it fails, so a failed load
     * leaves that branch skipped.
     */
    public void loadAppLovinAd(Context context) {
        appLovinInterstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        AppLovinAdLoadListener appLovinAdListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                Video_Edit.this.appLovinAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Video_Edit.this.appLovinAd = null;
            }
        };
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(App.appLovinZoneId, appLovinAdListener);
    }

    /**
     * A failed Unity load falls back to loading an AppLovin ad, so one of the later ad sources can
     * still be ready.
     */
    public void loadUnityAd(Context context) {
        IUnityAdsLoadListener listener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {

            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                loadAppLovinAd(context);
            }
        };
        UnityAds.load(App.interstitialPlacementId, listener);
    }

    /**
     * Sets up the whole screen in order. It starts ad loading and the queue loop, copies the
     * template fields, picks the video to show, splits and caches the images, builds the editable
     * image list and adapter, wires the clicks, and finally shows the first tutorial hint.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_editor);
        // Loading starts early so an interstitial is more likely to be ready when the first render
        // finishes.
        loadInterstitialAd(Video_Edit.this.getApplicationContext());
        customAdLayout = findViewById(R.id.custom_ads);
        customAdLayout.setVisibility(View.GONE);
        BannerAdLoader bannerAdLoader = new BannerAdLoader(Video_Edit.this, Video_Edit.this, findViewById(R.id.banner_ads), findViewById(R.id.adView_banner_applovin));
        bannerAdLoader.loadAdMobBanner();
        // The static flag may still hold true from an earlier screen. Resetting it makes a new
        // session start in image mode.
        audioTrackMode = false;
        startQueuePolling();
        // Without a template, every template field stays null. totalImages is then null,
        // Pattern.matches throws, the catch below absorbs it, and imageCount stays 0.
        if (App.defaultVideo != null) {
            videoThumb = App.defaultVideo.getVthumb();
            totalImages = App.defaultVideo.gettotal_image();
            imageList = App.defaultVideo.getimglist();
            imageRatio = App.defaultVideo.getimgratio();
            videoResolution = App.defaultVideo.getvideo_resolution();
            ffCommand = App.defaultVideo.getff_cmd();
            ffCommandVideo = App.defaultVideo.getff_cmd_video();
            ffCommandUser = App.defaultVideo.getff_cmd_user();
            videoDuration = App.defaultVideo.getduration();
            App.defaultVideo.getcolorkeyrand();
            videoUrl = App.defaultVideo.getPurl();
        }
        try {
            // Only all-digit strings are parsed. "5" gives 5, while "5a" or an empty string leaves
            // imageCount at 0.
            String regex = "[0-9]+";
            if (Pattern.matches(regex, totalImages)) {
                imageCount = Integer.parseInt(totalImages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        craftVideoPath = getIntent().getStringExtra("craftvideopath");
        previewVideoPath = getIntent().getStringExtra("previewvideopath");
        // A saved bundle overrides the intent extras, so a recreated screen keeps the paths it
        // had.
        if (bundle != null) {
            craftVideoPath = bundle.getString("craftvideopath");
            previewVideoPath = bundle.getString("previewvideopath");
        }
        videoView = findViewById(R.id.video_view);
        // A local preview file is shown when one was passed in. Otherwise the template's remote
        // URL plays.
        if (previewVideoPath != null) {
            videoView.setUp(previewVideoPath, "", 0);
        } else {
            videoView.setUp(videoUrl, "", 0);
        }
        com.bumptech.glide.Glide.with(this).load(videoThumb).into(videoView.thumbImageView);
        if (imageList != null && imageList.length() > 0) {
            // The regex escapes '$', so the separator is the literal "$;". For example,
            // "a.jpg$;b.jpg" splits into two entries. A null or empty list leaves sourceImages
            // null.
            sourceImages = imageList.split("\\$;");
        }
        previewLayout = findViewById(R.id.videopreview);
        previewLayout.setVisibility(View.GONE);
        // The preview click renders without the ad flow. fromPreviewClick makes the success branch
        // only play the result.
        previewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromPreviewClick = true;
                // A fresh dialog is built for every render, so progressBar and the close button
                // belong to the dialog about to be shown.
                setupProgressDialog();
                // In video mode the user first picks the audio source. The radio buttons are kept
                // in fields because renderVideo reads originalAudioRadio later, on the background
                // thread.
                if (audioTrackMode) {

                    Dialog audioTrackDialog = new Dialog(Video_Edit.this);
                    audioTrackDialog.setContentView(R.layout.choose_audio_track);
                    Objects.requireNonNull(audioTrackDialog.getWindow())
                            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    originalAudioRadio = audioTrackDialog.findViewById(R.id.rb_original);
                    trackAudioRadio = audioTrackDialog.findViewById(R.id.rb_track);
                    CardView audioDone = audioTrackDialog.findViewById(R.id.done_video);
                    audioDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (progressDialog != null && !progressDialog.isShowing())
                                progressDialog.show();
                            if (audioTrackDialog.isShowing()) {
                                audioTrackDialog.dismiss();
                            }

                            // Playback is released before rendering, so the player is not holding
                            // a file that FFmpeg may be writing.
                            cn.jzvd.Jzvd.releaseAllVideos();
                            renderTask = new RenderVideoTask();
                            renderTask.execute();
                        }
                    });
                    audioTrackDialog.show();

                } else {
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();
                    cn.jzvd.Jzvd.releaseAllVideos();
                    renderTask = new RenderVideoTask();
                    renderTask.execute();
                }
            }
        });
        saveCard = findViewById(R.id.save_video);
        // Does one of two things depending on videoExported. It runs the ad chain and then opens
        // Save_Activity for a finished render, or it starts a render, the same way the preview
        // click does.
        saveCard.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                fromPreviewClick = false;
                // The ad chain here matches the one in runFfmpeg's success branch, including the
                // counter threshold and the order Google, Unity, AppLovin, custom ad.
                if (videoExported) {
                    App.adCounter++;
                    if (App.adCounter > App.adFirstPosition) {
                        if (interstitialAd != null) {
                            App.adCounter = 0;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    try {
                                        cn.jzvd.Jzvd.releaseAllVideos();
                                        Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                        intent.putExtra("videourl", outputPath);
                                        intent.putExtra("video_thumb", videoThumb);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Video_Edit.this.interstitialAd = null;
                                }
                            });
                            interstitialAd.show(Video_Edit.this);
                        } else if (UnityAds.isReady(App.interstitialPlacementId)) {
                            App.adCounter = 0;
                            IUnityAdsShowListener listener = new IUnityAdsShowListener() {
                                @Override
                                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                    // A failed show goes on as a finished one would, so the next screen still opens.
                                    onUnityAdsShowComplete(placementId, null);
                                }

                                @Override
                                public void onUnityAdsShowStart(String placementId) {

                                }

                                @Override
                                public void onUnityAdsShowClick(String placementId) {

                                }

                                @Override
                                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                    try {
                                        if (!UnityAds.isReady(App.interstitialPlacementId)) {
                                            loadInterstitialAd(getApplicationContext());
                                        }
                                        try {
                                            cn.jzvd.Jzvd.releaseAllVideos();
                                            Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                            intent.putExtra("videourl", outputPath);
                                            intent.putExtra("video_thumb", videoThumb);
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            UnityAds.show(Video_Edit.this, App.interstitialPlacementId, listener);

                        } else if (appLovinAd != null && appLovinInterstitialDialog != null) {
                            App.adCounter = 0;
                            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                                @Override
                                public void adDisplayed(AppLovinAd ad) {

                                }

                                @Override
                                public void adHidden(AppLovinAd ad) {
                                    try {
                                        loadInterstitialAd(getApplicationContext());
                                        cn.jzvd.Jzvd.releaseAllVideos();
                                        Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                        intent.putExtra("videourl", outputPath);
                                        intent.putExtra("video_thumb", videoThumb);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            appLovinInterstitialDialog.setAdDisplayListener(displayListener);
                            appLovinInterstitialDialog.showAndRender(appLovinAd);
                        } else {
                            try {
                                if (App.customAdColumns != null && App.customAdsEnabled.equalsIgnoreCase("true")) {
                                    if (customAdLayout != null && !App.customAdColumns.isEmpty()) {
                                        App.adCounter = 0;
                                        int minValue = 0;
                                        int maxValue = App.customAdColumns.size() - 1;
                                        Random random = new Random();
                                        final int randomIndex = random.nextInt(maxValue - minValue + 1) + minValue;
                                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                        View view = inflater.inflate(R.layout.custom_interstitial_ad1, null);
                                        com.bumptech.glide.Glide.with(Video_Edit.this).load(App.customAdColumns.get(randomIndex).getIcon()).into((ImageView) view.findViewById(R.id.img_icon));
                                        ((TextView) view.findViewById(R.id.txtappname)).setText(App.customAdColumns.get(randomIndex).getAppname());
                                        ((TextView) view.findViewById(R.id.txtdescription)).setText(App.customAdColumns.get(randomIndex).getDes());
                                        com.bumptech.glide.Glide.with(Video_Edit.this).load(App.customAdColumns.get(randomIndex).getIconbig()).into((ImageView) view.findViewById(R.id.img_big_img));
                                        ImageView imgClose = view.findViewById(R.id.btn_close);
                                        Button btnInstall = view.findViewById(R.id.btninstall);
                                        btnInstall.setText(App.customAdColumns.get(randomIndex).getAction());
                                        btnInstall.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (App.customAdColumns.get(randomIndex).getQureka().equalsIgnoreCase("true")) {
                                                    if (isPackageInstalled("com.android.chrome")) {

                                                        String url = App.customAdColumns.get(randomIndex).getUrl();

                                                        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                                                        builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(Video_Edit.this, R.color.white));
                                                        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();

                                                        customTabsIntent.intent.setPackage("com.android.chrome");
                                                        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        customTabsIntent.launchUrl(Video_Edit.this, Uri.parse(url));

                                                    } else {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomIndex).getUrl()));
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                    }

                                                } else {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.customAdColumns.get(randomIndex).getUrl()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }


                                            }
                                        });
                                        customAdLayout.removeAllViews();
                                        customAdLayout.addView(view);
                                        customAdLayout.setVisibility(View.VISIBLE);
                                        imgClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    customAdLayout.setVisibility(View.GONE);
                                                    cn.jzvd.Jzvd.releaseAllVideos();
                                                    Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                                    intent.putExtra("videourl", outputPath);
                                                    intent.putExtra("video_thumb", videoThumb);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {
                                        try {
                                            cn.jzvd.Jzvd.releaseAllVideos();
                                            Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                            intent.putExtra("videourl", outputPath);
                                            intent.putExtra("video_thumb", videoThumb);
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        cn.jzvd.Jzvd.releaseAllVideos();
                                        Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                                        intent.putExtra("videourl", outputPath);
                                        intent.putExtra("video_thumb", videoThumb);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            cn.jzvd.Jzvd.releaseAllVideos();
                            Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                            intent.putExtra("videourl", outputPath);
                            intent.putExtra("video_thumb", videoThumb);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Rebuilds the dialog before the render path, so the showing check below reads
                    // the new dialog's state.
                    setupProgressDialog();
                    if (progressDialog != null && progressDialog.isShowing()) {

                    } else {
                        if (audioTrackMode) {
                            Dialog audioTrackDialog = new Dialog(Video_Edit.this);
                            audioTrackDialog.setContentView(R.layout.choose_audio_track);
                            Objects.requireNonNull(audioTrackDialog.getWindow())
                                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            originalAudioRadio = audioTrackDialog.findViewById(R.id.rb_original);
                            trackAudioRadio = audioTrackDialog.findViewById(R.id.rb_track);
                            CardView audioDone = audioTrackDialog.findViewById(R.id.done_video);
                            audioDone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (progressDialog != null && !progressDialog.isShowing())
                                        progressDialog.show();
                                    cn.jzvd.Jzvd.releaseAllVideos();

                                    if (audioTrackDialog.isShowing()) {
                                        audioTrackDialog.dismiss();
                                    }
                                    renderTask = new RenderVideoTask();
                                    renderTask.execute();
                                }
                            });
                            audioTrackDialog.show();

                        } else {
                            if (progressDialog != null && !progressDialog.isShowing())
                                progressDialog.show();
                            cn.jzvd.Jzvd.releaseAllVideos();
                            renderTask = new RenderVideoTask();
                            renderTask.execute();
                        }
                    }
                }
            }
        });
        videoListLayout = findViewById(R.id.video_list);
        thumbView = findViewById(R.id.view_thumb);
        imagesCard = findViewById(R.id.card_images);
        videoCard = findViewById(R.id.card_video);
        imagesCardText = findViewById(R.id.card_text_img);
        videoCardText = findViewById(R.id.card_txet_video);

        // The screen opens with the images tab highlighted, to match the default image mode.
        imagesCard.setBackgroundResource(R.drawable.round_border);
        videoCard.setBackgroundResource(R.drawable.round_white);
        imagesCardText.setTextColor(getResources().getColor(R.color.white));
        videoCardText.setTextColor(getResources().getColor(R.color.colorPrimary));

        imagesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the images tab always leaves video mode and shows the image list.
                audioTrackMode = false;
                imagesCard.setBackgroundResource(R.drawable.round_border);
                videoCard.setBackgroundResource(R.drawable.round_white);
                imagesCardText.setTextColor(getResources().getColor(R.color.white));
                videoCardText.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageRecyclerView.setVisibility(View.VISIBLE);
                videoListLayout.setVisibility(View.GONE);
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video tab works only on API 29 and below. On newer versions this click does
                // nothing.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    imageRecyclerView.setVisibility(View.GONE);
                    videoListLayout.setVisibility(View.VISIBLE);
                    // Video mode turns on only when an earlier rendered path exists. Without one,
                    // the tab switches views but buildCommand still fills the image placeholders.
                    if (lastRenderedPath != null)
                        audioTrackMode = true;
                    imagesCard.setBackgroundResource(R.drawable.round_white);
                    videoCard.setBackgroundResource(R.drawable.round_border);
                    videoCardText.setTextColor(getResources().getColor(R.color.white));
                    imagesCardText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // Picking is blocked while a render's dialog is showing. Otherwise a video
                    // chooser opens with request code 1001, which onActivityResult sends to the
                    // trimmer.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        Toast.makeText(Video_Edit.this, "Please Wait while crafting Video.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setTypeAndNormalize("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 1001);
                    }
                }
            }
        });
        // Each image is cached under Movies/<folder>/.Temp_Frame, in app-specific storage above
        // API 29 and in public storage otherwise. When offline, each image shows a toast and keeps
        // its URL. Missing storage stops the loop at the first image.
        if (sourceImages != null && sourceImages.length > 0) {
            for (int i = 0; i < sourceImages.length; i++) {
                if (isNetworkConnected()) {
                    if (isSdCardMounted()) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            // Android version > 10
                            tempDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + App.folderName);
                        } else {
                            // Android Os <= Version 10
                            tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + App.folderName);
                        }
                    } else {
                        Toast.makeText(Video_Edit.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                        // Without storage nothing can be cached; the images stay as URLs.
                        break;
                    }
                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }
                    // Both directory levels are created when missing. mkdir does not create
                    // parents, so the folder must exist before .Temp_Frame is made.
                    tempDir = new File(tempDir, ".Temp_Frame");
                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }

                    // The file name is the text after the last '/'. For example, "a/b/pic1.jpg"
                    // gives "pic1.jpg". An empty entry keeps the name from the previous pass.
                    if (sourceImages[i] != null && !sourceImages[i].isEmpty()) {
                        tempFileName = sourceImages[i].substring(sourceImages[i].lastIndexOf("/") + 1, sourceImages[i].length());
                    }
                    tempFile = new File(tempDir, tempFileName);

                    // A cached file is used at once. Otherwise an empty file is created and a
                    // download is started, and the array slot keeps the URL until
                    // DownloadImageTask finishes.
                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        new DownloadImageTask(sourceImages[i], tempFile.getAbsolutePath(), i).execute();
                    } else {
                        sourceImages[i] = tempFile.getAbsolutePath();
                    }
                } else {
                    Toast.makeText(Video_Edit.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // When the counts differ, the editable images are sourceImages[1..imageCount]. For
        // example, imageCount 2 with three source entries copies indexes 1 and 2. Later download
        // completions update sourceImages only, not this copy. If sourceImages is null, the
        // exception is caught and the entries stay null.
        selectedImages = new String[imageCount];

        try {
            if (selectedImages.length > 0) {
                if (imageCount != sourceImages.length) {
                    for (int i = 0; i < imageCount; i++) {
                        selectedImages[i] = sourceImages[i + 1];
                    }
                } else {
                    for (int i = 0; i < imageCount; i++) {
                        selectedImages[i] = sourceImages[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageRecyclerView = findViewById(R.id.recycleviewimg);
        // Images are shown in a single horizontal row, one per cell. Taps come back through
        // ImagePickListener.
        if (selectedImages != null && selectedImages.length > 0) {
            imageAdapter = new ImageAdapter(Video_Edit.this, imageCount, selectedImages, new ImagePickListener());
            RecyclerView.LayoutManager layoutManager =
                    new GridLayoutManager(Video_Edit.this, 1, GridLayoutManager.HORIZONTAL, false);
            imageRecyclerView.setLayoutManager(layoutManager);
            imageRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            imageRecyclerView.setAdapter(imageAdapter);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The "play" preference defaults to true, so the clip starts playing unless the user
        // turned it off.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean play = settings.getBoolean("play", true);
        if (play) {
            videoView.startVideo();
        }
        // A dialog exists from the start, which ImagePickListener requires: it allows picking only
        // when progressDialog is not null and not showing.
        setupProgressDialog();
        // First tutorial hint, on the image row. A click on it leads to the second hint on the
        // save card through the listener below.
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(20)
                .headingTvText("2. Select Photo")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("")
                .maskColor(Color.parseColor("#95000000"))
                .target(imageRecyclerView)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#FFFFFF"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(false)
                .usageId("recycleviewimg") //UNIQUE ID
                .show()
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String usageId) {
                        // Only the image-row hint chains to another hint. The export hint is the
                        // last one.
                        switch (usageId) {
                            case "recycleviewimg":
                                showExportHint();
                                break;
                            case "export_video":
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Handles three request codes. 9162 is the gallery pick, which leads to cropping; then the
     * crop result overwrites one image, and 1001 sends a picked video to the trimmer. The crop and
     * video branches mark the output as stale and show the preview button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9162 is the gallery pick, which leads to cropping; then the crop result comes back.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            cropImage(data.getData());
        } else if (requestCode == ImageCropper.CROP_REQUEST_CODE) {
            // A crop result with no data stops here, before the video branch, which uses a
            // different request code in any case.
            if (data == null) {
                return;
            }

            if (resultCode == RESULT_OK) {
                try {
                    if (sourceImages != null) {
                        if (sourceImages.length > 0) {
                            Uri selectedUri = ImageCropper.getResult(data).getUri();
                            // When the counts differ, sourceImages has the extra {def_img} entry
                            // at index 0, so the crop goes one slot later. For example,
                            // selectedIndex 0 writes sourceImages[1] and selectedImages[0].
                            if (imageCount != sourceImages.length) {
                                sourceImages[selectedIndex + 1] = selectedUri.getPath();
                                selectedImages[selectedIndex] = selectedUri.getPath();
                            } else {
                                sourceImages[selectedIndex] = selectedUri.getPath();
                                selectedImages[selectedIndex] = selectedUri.getPath();
                            }
                            imageAdapter.notifyDataSetChanged();
                            // The new image makes any earlier render outdated. The next save must
                            // render again, and the preview button is shown for that.
                            videoExported = false;
                            fromPreviewClick = false;
                            previewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == ImageCropper.CROP_ERROR_RESULT_CODE) {
            ImageCropper.getResult(data).getError();
        }
        // Opens the trimmer for the chosen video. A null Uri only shows a toast.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            try {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    openTrimmer(selectedUri);
                    previewLayout.setVisibility(View.VISIBLE);
                    videoExported = false;
                    fromPreviewClick = false;
                } else {
                    Toast.makeText(Video_Edit.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back has four outcomes in order. An open custom ad is treated as closed and goes on to
     * Save_Activity. A player in full screen handles back itself. A running render asks for
     * confirmation. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {

        // Back on the custom ad overlay goes forward to Save_Activity, as the close button does,
        // instead of leaving the screen.
        if (customAdLayout.getVisibility() == View.VISIBLE) {
            customAdLayout.setVisibility(View.GONE);
            try {
                cn.jzvd.Jzvd.releaseAllVideos();
                Intent intent = new Intent(Video_Edit.this, Save_Activity.class);
                intent.putExtra("videourl", outputPath);
                intent.putExtra("video_thumb", videoThumb);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Jzvd.backPress returns true when it consumed the press, for example by leaving full
            // screen, so nothing else happens.
            if (cn.jzvd.Jzvd.backPress())
                return;

            cn.jzvd.Jzvd.releaseAllVideos();
            // A showing progress dialog means a render is running. Leaving then needs
            // confirmation, and confirming removes the cached frames and the last rendered file
            // first.
            if (progressDialog != null && progressDialog.isShowing()) {
                final Dialog confirmDialog = new Dialog(Video_Edit.this);
                confirmDialog.setContentView(R.layout.dialog_confirm_back);
                Objects.requireNonNull(confirmDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmDialog.setCancelable(false);

                Button btnYes = confirmDialog.findViewById(R.id.yes);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleanup runs before the task is cancelled and the activity finishes, so
                        // the temp files are gone even though FFmpeg itself is not stopped here.
                        deleteTempFiles();
                        renderTask.cancel(true);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Video_Edit.this.finish();
                    }
                });

                // Declining keeps the render going. The progress dialog stays up, and the player
                // is released again because the back path already released it.
                Button btnNo = confirmDialog.findViewById(R.id.no);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.show();
                        cn.jzvd.Jzvd.releaseAllVideos();
                    }
                });

                confirmDialog.show();
            } else {
                Video_Edit.this.finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        craftVideoPath = bundle.getString("craftvideopath");
        previewVideoPath = bundle.getString("previewvideopath");
    }

    /**
     * When an earlier rendered path exists, this shows the list that matches the current mode and
     * loads that file as the video tab's thumbnail. Without one, it changes nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (lastRenderedPath != null) {
                if (audioTrackMode) {
                    imageRecyclerView.setVisibility(View.GONE);
                    videoListLayout.setVisibility(View.VISIBLE);
                } else {
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    videoListLayout.setVisibility(View.GONE);
                }
                com.bumptech.glide.Glide.with(this).load(lastRenderedPath).into(thumbView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // A null path is stored as null, so recreation falls back as the first start did.
        bundle.putString("craftvideopath", craftVideoPath);
        bundle.putString("previewvideopath", previewVideoPath);
        super.onSaveInstanceState(bundle);
    }

    /**
     * On versions before Ice Cream Sandwich a media-mounted broadcast triggers a rescan. Later
     * versions scan the external storage root. When the scan completes, lastRenderedPath is
     * cleared and video mode ends.
     */
    public void scanMediaStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            // The callback runs once the scan finishes, so the reset of the static fields happens
            // after, not during, deleteTempFiles.
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    lastRenderedPath = null;
                    audioTrackMode = false;
                }
            });
        }
    }

    /**
     * Deletes every file in the .Temp_Frame cache and then the file at lastRenderedPath, starting
     * a media scan after each successful delete. Missing storage stops it with a toast, and any
     * other exception is printed.
     */
    public void deleteTempFiles() {
        try {

            if (sourceImages != null) {
                // The directory sweep runs once per source image. The first pass deletes the
                // files, so later passes find the folder empty.
                for (int i = 0; i < sourceImages.length; i++) {
                    File appDir = null;

                    if (isSdCardMounted()) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            // Android version > 10
                            appDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + App.folderName);
                        } else {
                            // Android Os <= Version 10
                            appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + App.folderName);
                        }
                    } else {
                        Toast.makeText(this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    File tempFrameDir = new File(appDir, ".Temp_Frame");
                    // Only an existing directory is listed, so a cache that was never created is
                    // skipped.
                    if (tempFrameDir.isDirectory()) {
                        String[] children = tempFrameDir.list();
                        for (int j = 0; j < children.length; j++) {
                            if (new File(tempFrameDir, children[j]).exists()) {
                                if (new File(tempFrameDir, children[j]).delete()) {
                                    scanMediaStorage();
                                }
                            }
                        }
                    }

                }
            }

            // The earlier rendered file is removed too. Its scan callback then clears
            // lastRenderedPath.
            if (lastRenderedPath != null) {
                final File file = new File(lastRenderedPath);
                if (file.exists()) {
                    if (file.delete()) {
                        scanMediaStorage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts. A read-only mount returns false.
     */
    public boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Fills the template placeholders and returns the full command string. String.replace changes
     * every occurrence, and it accepts the StringBuilder directly for {dest_url}. A null
     * craftVideoPath makes replace throw, which renderVideo's catch absorbs, so no render starts.
     */
    public String buildCommand(String command, StringBuilder overlayedVideoPath) {
        if (audioTrackMode) {
            // In video mode only {def_img}, when the counts differ, and {img_url1} are filled, and
            // {img_url1} takes the earlier rendered file instead of an image.
            if (imageCount != sourceImages.length) {
                command = command.replace("{def_img}", sourceImages[0]);
            }
            command = command.replace("{img_url1}", lastRenderedPath);
        } else {
            if (!audioTrackMode) {
                // With the extra default entry, index 0 fills {def_img} and index i fills
                // {img_url<i>}. For example, [d, a, b] gives {def_img}=d, {img_url1}=a and
                // {img_url2}=b. Without it, index i fills {img_url<i+1>}, so [a, b] gives
                // {img_url1}=a and {img_url2}=b.
                for (int i = 0; i < sourceImages.length; i++) {
                    if (imageCount != sourceImages.length) {
                        if (i == 0) {
                            command = command.replace("{def_img}", sourceImages[0]);
                        } else {
                            command = command.replace("{img_url" + (i) + "}", sourceImages[i]);
                        }
                    } else {
                        command = command.replace("{img_url" + (i + 1) + "}", sourceImages[i]);
                    }

                }
            }
        }
        // The craft video and the output path are filled last, in both modes.
        command = command.replace("{video_url}", craftVideoPath);
        return command.replace("{dest_url}", overlayedVideoPath);
    }

    /**
     * Downloads one image URL to a local file. On success it swaps the array slot at imageIndex to
     * that local path, on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, String, String> {
        private String sourceUrl;
        private String destPath;
        int imageIndex = 0;

        private DownloadImageTask(String sourceUrl, String destPath, int imageIndex) {
            this.sourceUrl = sourceUrl;
            this.imageIndex = imageIndex;
            this.destPath = destPath;
        }

        @Override
        protected void onProgressUpdate(String... value) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Streams the URL to destPath in 1024-byte chunks. The returned message is the signal
         * onPostExecute checks, so its "Downloaded at: " prefix must stay the same in both places.
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                URL url = new URL(sourceUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(destPath);

                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                return "Downloaded at: " + destPath;
            } catch (Exception e) {
                // The empty or partial file is not kept, so a later start downloads it again.
                new File(destPath).delete();
                return "Something went wrong";
            }
        }

        /**
         * Runs on the main thread, so writing the shared array here does not race with other
         * main-thread readers such as buildCommand's caller.
         */
        @Override
        protected void onPostExecute(String message) {
            // The downloaded path replaces the URL only when the download finished.
            if (message.startsWith("Downloaded at: ")) {
                sourceImages[imageIndex] = destPath;
            }
        }
    }

    /**
     * Builds the output path and the FFmpeg arguments off the main thread, then starts FFmpeg.
     * runFfmpeg returns at once, so the task ends as soon as the run has started, and cancelling
     * the task later does not stop FFmpeg.
     */
    @SuppressLint("StaticFieldLeak")
    public class RenderVideoTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * All the work is in renderVideo, and no progress or result goes through AsyncTask itself.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            return renderVideo(voids);
        }

        @SuppressLint({"SdCardPath", "WrongConstant"})
        protected Void renderVideo(Void... voids) {
            try {
                // The file name is the current time as day, month, year, hour, minute and second,
                // joined with '_'. Two renders started within the same second get the same name.
                outputName = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());

                StringBuilder finalVideoPath = new StringBuilder();

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // Android version > 10
                    finalVideoPath.append(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
                } else {
                    // Android Os <= Version 10
                    finalVideoPath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
                }
                finalVideoPath.append("/");
                finalVideoPath.append(App.folderName);
                finalVideoPath.append("/");
                finalVideoPath.append("video");
                finalVideoPath.append("_");
                finalVideoPath.append(outputName);
                finalVideoPath.append(".mp4");

                String[] command;
                // In video mode the "original" radio selects ffCommandVideo, and anything else
                // selects ffCommandUser. That includes the case where the dialog was never shown,
                // leaving the radio null.
                if (audioTrackMode) {
                    if (originalAudioRadio != null && originalAudioRadio.isChecked())
                        command = buildCommand(ffCommandVideo, finalVideoPath).split("&");
                    else
                        command = buildCommand(ffCommandUser, finalVideoPath).split("&");
                } else {
                    // The string is split on '&' into FFmpeg's argument array. For example,
                    // "-i&in.mp4&out.mp4" becomes three arguments.
                    command = buildCommand(ffCommand, finalVideoPath).split("&");
                }
                // outputPath is set before FFmpeg starts. Save_Activity and the success branch
                // then read the same path.
                outputPath = finalVideoPath.toString();
                // split drops trailing empty strings, so only a command made of separators alone,
                // such as "&&", gives an empty array and the toast.
                if (command.length != 0) {
                    runFfmpeg(command);
                } else {
                    Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows a native ad inside the progress dialog's native_plain container. It needs
     * progressDialog to be built, so it is called from setupProgressDialog after setContentView.
     */
    void loadNativeAd() {
        try {
            new NativeAdPresenter(getApplicationContext(), (RelativeLayout) progressDialog.findViewById(R.id.native_plain));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second tutorial hint, pointing at the save card. It is shown from the first hint's listener,
     * so it appears only after the image-row hint is clicked.
     */
    public void showExportHint() {
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(20)
                .headingTvText("3. Export video")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("After selecting photo you can export video")
                .maskColor(Color.parseColor("#95000000"))
                .target(saveCard)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#FFFFFF"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(false)
                .usageId("export_video") //UNIQUE ID
                .show();
    }

    /**
     * Builds a new modal progress dialog that cannot be cancelled, holding a native ad, a title
     * and a progress bar at 0. It does nothing when there is no template, leaving any earlier
     * dialog in place. The caller shows it when rendering starts.
     */
    public void setupProgressDialog() {
        if (App.defaultVideo != null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.download_progress);
            Objects.requireNonNull(progressDialog.getWindow())
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            ((ImageView) progressDialog.findViewById(R.id.closedialogue)).setOnClickListener(new View.OnClickListener() {
                // The close button is the only way out of the dialog. It cancels the task, clears
                // the bar and dismisses the dialog, then stops FFmpeg, whose completion callback
                // then takes the 255 branch that only logs.
                @Override
                public void onClick(View view) {
                    renderTask.cancel(true);
                    progressBar.setProgress(0);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    com.arthenica.mobileffmpeg.FFmpeg.cancel();
                }
            });
            loadNativeAd();
            (clickLayer = progressDialog.findViewById(R.id.click)).setOnClickListener(new View.OnClickListener() {
                // An empty click handler on the click layer consumes taps, so they do not reach
                // the views beneath it.
                @Override
                public void onClick(View view) {
                }
            });
            progressBar = progressDialog.findViewById(R.id.number_progress_bar);
            ((TextView) progressDialog.findViewById(R.id.dialog_title))
                    .setText(getString(R.string.video_crafting));
            progressBar.setProgress(0);
        }
    }

    /**
     * Converts the latest FFmpeg time value to a whole percentage for the bar. It does nothing
     * before the first statistics arrive.
     */
    protected void updateProgress() {
        if (ffmpegStatistics == null) {
            return;
        }

        // The percentage is time × 100 / 9000, rounded half up. For example, 4500 gives 50 and
        // 4477 gives 49.74, which rounds to 50.
        int time = ffmpegStatistics.getTime();
        BigDecimal percent = new BigDecimal(time).multiply(new BigDecimal(100)).divide(new BigDecimal(9000), 0, BigDecimal.ROUND_HALF_UP);
        progressBar.setProgress(Integer.parseInt(percent.toString()));
    }

    /**
     * Passed to ImageAdapter so that a tap on an image cell can start the replace flow in this
     * activity.
     */
    public class ImagePickListener {
        /**
         * Picking is allowed only when a dialog exists and is not showing, which means no render
         * is running. Picking leaves video mode and records the position, then opens the gallery
         * with code 9162, which onActivityResult sends to the cropper.
         */
        public void onItemClick(View v, int position) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                audioTrackMode = false;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    selectedIndex = position;
                    Video_Edit.this.startActivityForResult(intent, 9162);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Video_Edit.this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Video_Edit.this, "Please Wait while Creating Video.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
