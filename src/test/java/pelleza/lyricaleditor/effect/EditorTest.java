/*
 * Drives the Video_Edit editor end to end under Robolectric against a local test host. open
 * publishes the template in App.defaultVideo, downloads its video and starts the editor with that
 * path. editor then waits until each source image has been cached as a file. The tests cover image
 * caching that fails or is skipped, a cropped photo, an export through the ads to the save screen,
 * cancelling a render, a trimmed video used with the template's audio, and buildCommand's
 * placeholder filling. Several App and Video_Edit fields are static and outlive a test, so setUp
 * resets them first.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import pelleza.lyricaleditor.effect.Retrofit.CustomadsColumname;
import pelleza.lyricaleditor.effect.Retrofit.Video_Model;
import pelleza.lyricaleditor.effect.cropper.ImageCropper;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /** Template "frame": a default frame image first in imglist, then three photos, ratio 9,16. */
    private static final String FRAME = "102";

    @Before
    public void resetTheEditorState() throws Exception {
        // The test host is started before each test.
        TestHost.startServer();
        // Storage is mounted by default; one test unmounts it to take the no-storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With adCounter at 0 an export is not at the ad position; the export test moves it there
        // itself.
        App.adCounter = 0;
        App.customAdColumns = new ArrayList<>();
        // The trim flow sets these two statics and buildCommand reads them, so they would leak
        // between tests if not reset.
        Video_Edit.audioTrackMode = false;
        Video_Edit.lastRenderedPath = null;
    }

    /** Opens the editor as "use" does, with the template video downloaded. */
    private ActivityController<Video_Edit> open(Video_Model video) throws Exception {
        // The editor takes the template from App.defaultVideo; the intent carries only the
        // downloaded video's path.
        App.defaultVideo = video;
        Context app = App.getApplication();
        // The template video goes into the app's private MOVIES dir, under LY Master.
        File template = ServerVideos.download(video.getVurl(), new File(app.getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE), "LY Master"));
        ActivityController<Video_Edit> controller = Robolectric.buildActivity(Video_Edit.class,
                new Intent(app, Video_Edit.class).putExtra("craftvideopath", template.getPath()));
        // The activity is marked online before setup runs its onCreate.
        TestHost.online(controller.get());
        // setup takes the activity through create, start and resume.
        return controller.setup();
    }

    /** The editor once its images are cached, each as a file in frames. */
    private Video_Edit editor(Video_Model video) throws Exception {
        Video_Edit editor = open(video).get();
        // Polls until every source image is a non-empty file under frames.
        ServerVideos.waitTicking(() -> cached(editor, editor.sourceImages.length));
        // Four files: the default frame image plus the three photos of template 102.
        assertEquals(4, frames(editor).list().length);
        return editor;
    }

    private static File frames(Video_Edit editor) {
        // The cache lives in a hidden folder of the app's external MOVIES dir.
        return new File(editor.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "LY Master/.Temp_Frame");
    }

    private static boolean cached(Video_Edit editor, int count) {
        // Only the first count entries are checked; each must lie under frames and be non-empty,
        // so an empty file does not count.
        for (int i = 0; i < count; i++) {
            if (!editor.sourceImages[i].startsWith(frames(editor).getPath()) || new File(editor.sourceImages[i]).length() == 0) return false;
        }
        return true;
    }

    @Test
    public void imagesThatCannotBeCachedStayUrlsAndARecreatedEditorHasNoPreviewPath() throws Exception {
        Video_Model frame = ServerVideos.fetch(FRAME);
        // split takes a regex, so the $ of the separator is escaped.
        String[] urls = frame.getimglist().split("\\$;");
        // The last image keeps its directory but gets a file name the host does not serve.
        urls[3] = urls[3].substring(0, urls[3].lastIndexOf('/') + 1) + "missing.png";
        // The template is edited as JSON and read back, which changes imglist without a setter.
        JsonObject broken = new Gson().toJsonTree(frame).getAsJsonObject();
        broken.addProperty("imglist", String.join("$;", urls));
        ActivityController<Video_Edit> controller = open(new Gson().fromJson(broken, Video_Model.class));
        Video_Edit editor = controller.get();
        File missing = new File(frames(editor), "missing.png");
        // The failed download leaves neither the URL's entry nor its file behind.
        ServerVideos.waitTicking(() -> cached(editor, 3) && (!missing.exists() || !urls[3].equals(editor.sourceImages[3])));
        assertEquals(urls[3], editor.sourceImages[3]);
        assertFalse(missing.exists());

        // The editor was started without a preview path, and a recreated one has none either.
        controller.recreate();
        // previewVideoPath is null after the activity is recreated.
        assertNull(controller.get().previewVideoPath);

        // Without storage the images stay as URLs, with one toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowToast.reset();
        controller.recreate();
        // Every entry stays the original URL, the broken one included.
        assertArrayEquals(urls, controller.get().sourceImages);
        // Only one toast, not one per image.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Oops!! There is no SD Card.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoIsCroppedIntoItsSlotAndTheExportLeadsThroughTheAdsToTheSaveScreen() throws Exception {
        Video_Edit editor = editor(ServerVideos.fetch(FRAME));
        RecyclerView slots = editor.findViewById(R.id.recycleviewimg);
        // Three slots: only the photos get slots, not the default frame image.
        assertEquals(3, slots.getAdapter().getItemCount());
        slots.getChildAt(1).findViewById(R.id.gallery).performClick();
        // The gallery button asks for a picture with ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 400x300 photo is wider than 9:16, so the crop trims its width to 300 * 9 / 16 =
            // 168.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result is fed back as the gallery would send it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // CropActivity does its work and finishes during setup, so its result is ready right away.
        Activity cropper = Robolectric.buildActivity(ImageCropper.CropActivity.class, crop.intent).setup().get();
        // The crop's result code and intent are handed back to the editor.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Slot 1 is the second photo, behind the default frame image in sourceImages.
        String cropped = editor.selectedImages[1];
        // Because of that offset, selectedImages[1] matches sourceImages[2].
        assertEquals(cropped, editor.sourceImages[2]);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        // 2700 / 16 rounds down to 168, giving 168x300.
        assertEquals(300 * 9 / 16 + "x300", size.outWidth + "x" + size.outHeight);
        // The preview is shown once a photo fills a slot.
        assertEquals(View.VISIBLE, editor.previewLayout.getVisibility());

        // The export that reaches the ad position: every network answers no fill, the custom ad shows.
        CustomadsColumname ad = new CustomadsColumname();
        // One custom ad with a name and an action is enough to be shown.
        ad.appname = "Ad";
        ad.action = "Install";
        App.customAdColumns.add(ad);
        // The custom-ads switch is the string "true".
        App.customAdsEnabled = "true";
        // An adCounter at adFirstPosition makes this export the one that leads to an ad.
        App.adCounter = App.adFirstPosition;
        editor.saveCard.performClick();
        // The progress dialog is up while the render runs.
        assertTrue(editor.progressDialog.isShowing());
        // Every network answers no fill, so the wait ends when the custom ad appears.
        ServerVideos.waitTicking(() -> editor.customAdLayout.getVisibility() == View.VISIBLE);
        // The dialog has closed by then, and the bar shows progress was made.
        assertFalse(editor.progressDialog.isShowing());
        assertTrue(editor.progressBar.getProgress() > 0);
        File video = new File(editor.outputPath);
        assertEquals(new File(editor.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "LY Master"), video.getParentFile());
        // The probe describes the render as 320,568, 3.0 and video,audio, in ServerVideos's
        // format.
        assertEquals("320,568 3.0 video,audio", ServerVideos.probe(video));
        // The first MediaStore insert puts the render in the shared Movies/LY Master/ folder.
        assertEquals("Movies/LY Master/", shadowOf(editor.getApplicationContext().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        // Closing the custom ad goes on to Save_Activity with the video path in videourl.
        editor.customAdLayout.findViewById(R.id.btn_close).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(Save_Activity.class.getName(), save.getComponent().getClassName());
        assertEquals(video.getPath(), save.getStringExtra("videourl"));
    }

    @Test
    public void closeButtonCancelsTheRender() throws Exception {
        // "-re" has ffmpeg read the template at its own pace (3 s), so the render is still running.
        Video_Model frame = ServerVideos.fetch(FRAME);
        JsonObject slow = new Gson().toJsonTree(frame).getAsJsonObject();
        // ff_cmd arguments are joined by &, so this puts -re in front of the rest.
        slow.addProperty("ff_cmd", "-re&" + frame.getff_cmd());
        Video_Edit editor = editor(new Gson().fromJson(slow, Video_Model.class));
        editor.saveCard.performClick();
        // The render has started writing once the output file exists.
        ServerVideos.waitTicking(() -> !editor.outputPath.isEmpty() && new File(editor.outputPath).exists());
        // The dialog's close button cancels the running render.
        editor.progressDialog.findViewById(R.id.closedialogue).performClick();
        assertFalse(editor.progressDialog.isShowing());
        // The cancel shows only as a log line under tag ContentValues that contains "cancelled".
        ServerVideos.waitTicking(() -> ShadowLog.getLogsForTag("ContentValues").stream().anyMatch(l -> l.msg.contains("cancelled")));
        // After a cancel there is no export, no next screen and no toast.
        assertFalse(editor.videoExported);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimmedVideoIsScaledAndPreviewedWithTheChosenAudioTrack() throws Exception {
        Video_Edit editor = editor(ServerVideos.fetch(FRAME));
        File mine = new File(editor.getCacheDir(), "mine.mp4");
        // A 5 s 640x360 clip at 25 fps, with a keyframe every 25 frames, which is once a second.
        ServerVideos.run("ffmpeg", "-f", "lavfi", "-i", "testsrc=duration=5:size=640x360:rate=25", "-c:v", "mpeg4", "-g", "25", mine.getPath());
        // What the video picker answers (the editor offers it up to API 29).
        editor.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
        Intent trim = shadowOf(editor).getNextStartedActivity();
        // The trim screen gets the picked file in EXTRA_VIDEO_PATH.
        assertEquals(mine.getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));
        // MediaPlayer.create opens any source, as on a device that plays the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Trim_Video trimmer = Robolectric.buildActivity(Trim_Video.class, trim).setup().get();
        // The save button is found by its tag inside the timeline.
        trimmer.findViewById(R.id.timeLine).findViewWithTag("btSave").performClick();
        // The trimmer finishes once its render is done.
        ServerVideos.waitTicking(trimmer::isFinishing);
        // lastRenderedPath points at the scaled trim.
        File scaled = new File(Video_Edit.lastRenderedPath);
        assertEquals(new File(editor.getExternalFilesDir(Environment.DIRECTORY_MOVIES), ".temp_trimmer"), scaled.getParentFile());
        // Scaled to the template's 320x568, 3 s long, with only a video stream.
        assertEquals("320,568 3.0 video", ServerVideos.probe(scaled));
        assertTrue(Video_Edit.audioTrackMode);
        // No intermediate trimmed files are left in the files dir.
        assertEquals(0, editor.getFilesDir().list((dir, name) -> name.startsWith("trimmed")).length);

        // The preview asks for the audio; the template's track (ff_cmd_user) gives the silent video sound.
        editor.previewLayout.performClick();
        // The audio choice appears as the latest dialog.
        Dialog audio = ShadowDialog.getLatestDialog();
        audio.findViewById(R.id.rb_track).performClick();
        audio.findViewById(R.id.done_video).performClick();
        // videoExported turns true when the preview render is done.
        ServerVideos.waitTicking(() -> editor.videoExported);
        assertEquals("320,568 3.0 video,audio", ServerVideos.probe(new File(editor.outputPath)));
        JzvdStd player = editor.findViewById(R.id.video_view);
        assertEquals(editor.outputPath, player.jzDataSource.getCurrentUrl());
        // The player is preparing the new output, and the preview layout is hidden.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(View.GONE, editor.previewLayout.getVisibility());
        // The preview stays in the editor, so no screen is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void buildCommandFillsTheTemplatePlaceholders() {
        // Built directly, with no lifecycle; buildCommand uses only the fields set here.
        Video_Edit editor = new Video_Edit();
        editor.craftVideoPath = "/t.mp4";
        // {dest_url} is replaced by the builder's text.
        StringBuilder dest = new StringBuilder("/out.mp4");
        // A leading default image: {def_img} is entry 0, the photos {img_url1..} follow it.
        editor.imageCount = 2;
        editor.sourceImages = new String[]{"/def.png", "/1.jpg", "/2.jpg"};
        assertEquals("-i&/t.mp4&-i&/def.png&-i&/1.jpg&-i&/2.jpg&/out.mp4",
                editor.buildCommand("-i&{video_url}&-i&{def_img}&-i&{img_url1}&-i&{img_url2}&{dest_url}", dest));
        // No default image: the photos start at entry 0.
        editor.sourceImages = new String[]{"/1.jpg", "/2.jpg"};
        // Placeholders can appear in any order in the template.
        assertEquals("/2.jpg&/1.jpg&/t.mp4&/out.mp4", editor.buildCommand("{img_url2}&{img_url1}&{video_url}&{dest_url}", dest));
        // Audio-track mode: {img_url1} is the user's trimmed video.
        Video_Edit.audioTrackMode = true;
        Video_Edit.lastRenderedPath = "/mine.mp4";
        editor.sourceImages = new String[]{"/def.png", "/1.jpg", "/2.jpg"};
        // {def_img} still takes entry 0, while {img_url1} now takes lastRenderedPath.
        assertEquals("/mine.mp4&/def.png&/t.mp4&/out.mp4", editor.buildCommand("{img_url1}&{def_img}&{video_url}&{dest_url}", dest));
    }
}
