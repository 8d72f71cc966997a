/*
 * Covers the two screens for saved creations. Save_Activity is opened with a file path in the
 * videourl extra. MyCreation_Activity lists the LY Master folder in app-specific external Movies
 * storage. setUp creates that folder, and creation() writes zero-filled files of a chosen size
 * into it, so each test controls exactly what is listed. The tests check playback, the share
 * chooser intents per target app, the way back home, the toast for a missing app, and the album's
 * filtering, order, opening and deleting.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveAndCreationsTest {
    private File creations;

    @Before
    public void setUp() {
        ServerVideos.forgetFileProviderRoots();
        creations = new File(App.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "LY Master");
        creations.mkdirs();
    }

    private File creation(String name, int bytes) throws Exception {
        File file = new File(creations, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * Passes the path in the videourl extra, the same key the album uses when it opens this
     * screen.
     */
    private Save_Activity saveScreen(File video) {
        return Robolectric.buildActivity(Save_Activity.class,
                new Intent(App.getApplication(), Save_Activity.class).putExtra("videourl", video.getPath())).setup().get();
    }

    @Test
    public void saveScreenPlaysTheVideoSharesItAndGoesHome() throws Exception {
        File video = creation("video_1.mp4", 4096);
        Save_Activity save = saveScreen(video);
        JzvdStd player = save.findViewById(R.id.video_view);
        assertEquals(video.getPath(), player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        // The first three buttons target a fixed package, and the last sets none, so its chooser
        // offers every app that can receive a video.
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.insta, R.id.more};
        String[] targets = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            save.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(targets[i], send.getPackage());
            assertEquals("video/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("pelleza.lyricaleditor.effect.provider", stream.getAuthority());
            assertEquals(video.getName(), stream.getLastPathSegment());
        }

        save.findViewById(R.id.home).performClick();
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly: CLEAR_TOP plus NEW_TASK and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledToasts() throws Exception {
        Save_Activity save = saveScreen(creation("video_1.mp4", 4096));
        // With checkActivities on, Robolectric refuses starts that no installed activity handles,
        // so the fixed-package shares take their not-installed branch.
        shadowOf(App.getApplication()).checkActivities(true);
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.insta};
        String[] toasts = {"Please Install WhatsApp", "Please Install Facebook", "Please Install Instagram"};
        for (int i = 0; i < buttons.length; i++) {
            save.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void myCreationsListsTheSavedVideosOpensOneAndDeletesOne() throws Exception {
        creation("video_a.mp4", 2048);
        creation("video_b.mp4", 4096);
        creation("video_tiny.mp4", 1024);
        creation("notes.txt", 4096);
        // A directory whose name contains .mp4 must still be skipped, because only files are
        // listed.
        new File(creations, ".temp.mp4.d").mkdir();
        List<String> expected = new ArrayList<>();
        // Repeats the album's rule: files whose name contains .mp4 and that are over 1024 bytes,
        // in reverse listFiles order. video_tiny is exactly 1024 bytes and notes.txt lacks .mp4,
        // which leaves two.
        File[] listed = creations.listFiles();
        for (int i = listed.length - 1; i >= 0; i--) {
            if (listed[i].isFile() && listed[i].getName().contains(".mp4") && listed[i].length() > 1024) expected.add(listed[i].getPath());
        }
        assertEquals(2, expected.size());

        MyCreation_Activity album = Robolectric.buildActivity(MyCreation_Activity.class).setup().get();
        assertEquals(expected, album.fileList);
        RecyclerView list = album.findViewById(R.id.video_list);
        // Both entries are laid out, so the child count equals the list size.
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(Save_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(expected.get(0), open.getStringExtra("videourl"));

        // Delete asks for confirmation first, and only the positive button removes the file and
        // its entry.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(expected.get(0)).exists());
        // Only the second expected path remains, and the adapter shrinks to match.
        assertEquals(expected.subList(1, 2), album.fileList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyCreationsFolderShowsTheToast() {
        MyCreation_Activity album = Robolectric.buildActivity(MyCreation_Activity.class).setup().get();
        assertEquals("No Any Creation Found.", ShadowToast.getTextOfLatestToast());
        // With nothing to list, no adapter is set at all.
        assertNull(((RecyclerView) album.findViewById(R.id.video_list)).getAdapter());
    }
}
