/*
 * Exercises Preview_Activity for video 103. Each test fetches that video from the server, stores
 * it in App.defaultVideo and builds the activity online. The tests then follow the screen's
 * buttons. Favourite changes the icon and raises the server's like count. Download saves the
 * preview file under the app's external Movies folder, records it in the media store and plays it.
 * Share downloads first when the file is missing. Use downloads the template into private storage,
 * raises the download count and opens Video_Edit. The pure helpers formatCount and removeExtension
 * are checked on edge values.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import pelleza.lyricaleditor.effect.Retrofit.Video_Model;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Every file name and count below is built from this id, for example v103_preview.mp4.
     */
    private static final String ID = "103";
    private Video_Model video;

    @Before
    public void openTheVideo() throws Exception {
        TestHost.startServer();
        ServerVideos.forgetFileProviderRoots();
        // The same fetched object goes to App.defaultVideo, which the screen is opened on, and to
        // video, which keeps the counts from before any click.
        video = App.defaultVideo = ServerVideos.fetch(ID);
    }

    private Preview_Activity preview() {
        ActivityController<Preview_Activity> controller = Robolectric.buildActivity(Preview_Activity.class);
        TestHost.online(controller.get());
        return controller.setup().get();
    }

    /** The video as the server counts it now. */
    private static Video_Model now() {
        try {
            return ServerVideos.fetch(ID);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the drawable resource the image was created from, which is how the tests tell which
     * icon is showing.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The chooser shares the file through the app's FileProvider. */
    private static void assertSharesFile(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("pelleza.lyricaleditor.effect.provider", stream.getAuthority());
        assertEquals(file.getName(), stream.getLastPathSegment());
        // Without the read grant, the app that receives the share could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void previewShowsCountsLikesAndDownloadsThePreviewToPlayItLocally() throws Exception {
        Preview_Activity preview = preview();
        assertEquals(Preview_Activity.formatCount(video.getdownload()), preview.downloadText.getText().toString());
        assertEquals(Preview_Activity.formatCount(video.getVcount()), preview.favoriteText.getText().toString());

        // Favouriting swaps the icon and reports to like.php; un-favouriting only swaps it back.
        preview.favoriteButton.performClick();
        assertEquals(R.drawable.fvrt, icon(preview.favoriteButton));
        // Liking is counted on the server, so the test waits until the like count there has risen
        // by one.
        TestHost.waitFor(() -> now().getVcount() == video.getVcount() + 1);
        preview.favoriteButton.performClick();
        assertEquals(R.drawable.unfvrt, icon(preview.favoriteButton));
        // Sleeps and then runs the main looper, so any request sent for the un-favourite has had
        // time to arrive. The count must still be exactly one above the start.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video.getVcount() + 1, now().getVcount());

        preview.downloadButton.performClick();
        // The preview lands at Movies/LY Master/v103_preview.mp4 in app-specific external storage.
        File saved = new File(preview.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "LY Master/v" + ID + "_preview.mp4");
        TestHost.waitFor(() -> saved.getPath().equals(preview.previewVideoPath));
        // Must be larger than 1024 bytes, so an empty or truncated file fails.
        assertTrue(saved.length() > 1024);
        assertEquals(R.drawable.downloaddone, icon(preview.downloadButton));
        ShadowContentResolver media = shadowOf(preview.getApplicationContext().getContentResolver());
        ShadowContentResolver.InsertStatement insert = media.getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals("Movies/LY Master/", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("v" + ID + "_preview", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // An update setting IS_PENDING to 0 shows the media entry was released after the write
        // finished.
        assertEquals(Integer.valueOf(0), media.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        JzvdStd player = preview.findViewById(R.id.video_view);
        assertEquals(saved.toString(), player.jzDataSource.getCurrentUrl());
        assertEquals(player, Jzvd.CURRENT_JZVD);
        // STATE_PREPARING shows that playback of the local file actually began, not just that its
        // URL was set.
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        // With the file saved, share opens the chooser at once.
        preview.shareButton.performClick();
        assertSharesFile(shadowOf(preview).getNextStartedActivity(), saved);
    }

    @Test
    public void shareDownloadsThePreviewFirstWhenItIsMissing() throws Exception {
        Preview_Activity preview = preview();
        preview.shareButton.performClick();
        // Nothing starts on the click itself, because the chooser only opens once the download has
        // finished.
        assertNull(shadowOf(preview).getNextStartedActivity());
        Intent[] chooser = new Intent[1];
        TestHost.waitFor(() -> (chooser[0] = shadowOf(preview).getNextStartedActivity()) != null);
        assertTrue(preview.savedVideoFile.length() > 1024);
        assertSharesFile(chooser[0], preview.savedVideoFile);
    }

    @Test
    public void useDownloadsTheTemplateCountsTheDownloadAndOpensTheEditor() throws Exception {
        Preview_Activity preview = preview();
        preview.useVideoButton.performClick();
        Intent[] editor = new Intent[1];
        TestHost.waitFor(() -> (editor[0] = shadowOf(preview).getNextStartedActivity()) != null);
        // The template goes to private storage through getDir, unlike the preview, which goes to
        // the external files directory.
        File template = new File(preview.getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE), "LY Master/v" + ID + "_template.mp4");
        assertTrue(template.length() > 1024);
        assertEquals(Video_Edit.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(template.getPath(), editor[0].getStringExtra("craftvideopath"));
        // No preview path is passed, because only the template was downloaded.
        assertNull(editor[0].getStringExtra("previewvideopath"));
        TestHost.waitFor(() -> now().getdownload() == video.getdownload() + 1);
    }

    @Test
    public void useOpensTheEditorAtOnceWhenTheTemplateIsThereAndNeedsTheNetwork() throws Exception {
        Context app = App.getApplication();
        File template = new File(app.getDir(Environment.DIRECTORY_MOVIES, Context.MODE_PRIVATE), "LY Master/v" + ID + "_template.mp4");
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "LY Master/v" + ID + "_preview.mp4");
        // Writes 2048 zero bytes to both files, above the 1024 bytes the checks accept as a real
        // download.
        for (File file : new File[]{template, saved}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[2048]);
        }
        Preview_Activity preview = preview();
        // An existing preview file is enough for the download icon to show as done from the start.
        assertEquals(R.drawable.downloaddone, icon(preview.downloadButton));
        preview.useVideoButton.performClick();
        // Read right after the click with no wait, because with the template present the editor
        // opens at once.
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(template.getPath(), editor.getStringExtra("craftvideopath"));
        assertEquals(saved.getPath(), editor.getStringExtra("previewvideopath"));
        // Still 2048 bytes, so the existing template was reused rather than downloaded again.
        assertEquals(2048, template.length());

        // Even with the template on disk, use refuses to proceed offline and shows a toast
        // instead.
        shadowOf((ConnectivityManager) preview.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        preview.useVideoButton.performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatCountShortensWithOneDecimalUnderTenUnits() {
        // One decimal is kept below ten units (1234 gives 1.2k) and dropped from ten up (15600
        // gives 15k), and a bare .0 is not shown (1000 gives 1k).
        assertEquals("999", Preview_Activity.formatCount(999));
        assertEquals("1k", Preview_Activity.formatCount(1000));
        assertEquals("1.2k", Preview_Activity.formatCount(1234));
        assertEquals("15k", Preview_Activity.formatCount(15600));
        assertEquals("2M", Preview_Activity.formatCount(2000000));
        assertEquals("-1.2k", Preview_Activity.formatCount(-1234));
        // Long.MIN_VALUE cannot be negated within a long, yet a sign is still returned. Its size,
        // about 9.2 × 10^18, gives the unit E.
        assertEquals("-9.2E", Preview_Activity.formatCount(Long.MIN_VALUE));
    }

    @Test
    public void removeExtensionDropsOnlyTheLastExtension() {
        Preview_Activity preview = new Preview_Activity();
        // Only the text from the last dot on is removed. A name whose only dot is its first
        // character is kept whole, as is a name with no dot, and null gives null.
        assertEquals("v1.preview", preview.removeExtension("v1.preview.mp4"));
        assertEquals(".mp4", preview.removeExtension(".mp4"));
        assertEquals("name", preview.removeExtension("name"));
        assertNull(preview.removeExtension(null));
    }
}
