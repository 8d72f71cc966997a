/*
 * Checks the saver's three modes, each with Images, Videos and Saved tabs, against real files
 * written to the device paths the fragments read. Rows are read from each adapter's private
 * "items" list and compared as paths. Every file gets its own modification second, which fixes the
 * expected newest-first order. @Before records the highest missing folder on each path and put()
 * records each file it writes. @After then deletes, recursively, only what the test created.
 * Further tests cover the empty text and toasts, refreshing, saving, sharing and opening full
 * screen.
 */
package pelleza.lyricaleditor.effect.statussaver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import model.SavedMedia;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pelleza.lyricaleditor.effect.R;
import pelleza.lyricaleditor.effect.TestHost;

/** The status saver's tabs over the folders the fragments read; files go where a device keeps them. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    // By SavedMedia type: 0 WhatsApp, 1 Dual WhatsApp, 2 WhatsApp Business.
    static final String[] STATUSES = {"/storage/emulated/0/WhatsApp/Media/.Statuses/",
            "/storage/emulated/999/WhatsApp/Media/.Statuses/", "/storage/emulated/0/WhatsApp Business/Media/.Statuses/"};
    /**
     * Root of the folders that saved copies go into.
     */
    static final String SAVER = "/storage/emulated/0/LY Master/Saver/";
    /**
     * Indexed by type like STATUSES, so SAVED[1] holds what was saved in Dual WhatsApp mode.
     */
    static final String[] SAVED = {SAVER + "WhatsApp/", SAVER + "Dual WhatsApp/", SAVER + "WhatsApp Business/"};
    /**
     * Indexed by type: type 1, Dual WhatsApp, is shown on the gb pager and type 2 on the business
     * pager.
     */
    static final int[] PAGERS = {R.id.viewPager, R.id.viewPagergb, R.id.viewPagerbusiness};
    /**
     * The mode button goes WhatsApp, Business, GB, so the loops visit types 0, 2 and 1 in the
     * order the clicks reach them.
     */
    static final int[] CYCLE = {0, 2, 1}; // the types in the mode button's order
    /**
     * The text must match exactly, including the space, newline and space in the middle.
     */
    static final String EMPTY = "No Status Available \n Check Out some Status & come back again...";

    /**
     * Keeps insertion order and drops duplicates, so each path is deleted once and in the order it
     * was recorded.
     */
    private final Set<File> created = new LinkedHashSet<>();

    @Before
    public void noteWhatTheTestCreates() {
        // Walks up each path to its first existing ancestor and keeps the last missing folder
        // seen. If /storage/emulated/0 exists but not its WhatsApp folder, that WhatsApp folder is
        // recorded. A path that already exists records nothing.
        for (String dir : new String[]{STATUSES[0], STATUSES[1], STATUSES[2], SAVED[0], SAVED[1], SAVED[2]}) {
            File top = null;
            for (File f = new File(dir); !f.exists(); f = f.getParentFile()) top = f;
            if (top != null) created.add(top);
        }
    }

    @After
    public void deleteWhatTheTestCreated() {
        for (File f : created) delete(f);
    }

    /**
     * Deletes children first, since File.delete fails on a directory that is not empty; listFiles
     * is null for a plain file or a missing path.
     */
    private static void delete(File f) {
        File[] inside = f.listFiles();
        if (inside != null) for (File c : inside) delete(c);
        f.delete();
    }

    /** A small real jpg, or a few bytes under any other name, modified at the given second. */
    private File put(String dir, String name, long second) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        // The file is recorded even when its folder already existed, so folders that were there
        // before lose only the files the test added.
        created.add(f);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8×8 JPEG gives image loaders real data; other names get a few bytes only.
            if (name.endsWith(".jpg")) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            else out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // setLastModified takes milliseconds, and it can fail, which would break the expected
        // order.
        assertTrue(f.setLastModified(second * 1000));
        return f;
    }

    /** Switches with the mode button to the type's pager, picks the tab, returns the tab's fragment view. */
    private static View tab(MainActivitySaver saver, int type, int tab) throws InterruptedException {
        // Clicks the mode button until the type's pager is the visible one.
        ViewPager pager = saver.findViewById(PAGERS[type]);
        while (pager.getVisibility() != View.VISIBLE) saver.findViewById(R.id.btn_mode).performClick();
        ((TabLayout) saver.findViewById(R.id.tabs)).getTabAt(tab).select();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // Waits until the selected fragment has created its view.
        TestHost.waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** The tab's rows once its listing is done, as paths. */
    private static String[] listed(MainActivitySaver saver, int type, int tab) throws InterruptedException {
        RecyclerView list = tab(saver, type, tab).findViewById(R.id.rv_status);
        // The adapter is set once the fragment's listing is done, so the rows are read only after
        // that.
        TestHost.waitFor(() -> list.getAdapter() != null);
        List<SavedMedia> items = ReflectionHelpers.getField(list.getAdapter(), "items");
        String[] paths = new String[items.size()];
        for (int i = 0; i < paths.length; i++) {
            SavedMedia m = items.get(i);
            assertEquals(type, m.getType());
            // An item's name carries no extension. For ".../new.gif" the name is "new", and parent
            // + "/new" + ".gif" must rebuild the path.
            assertEquals(m.getPath(), new File(m.getPath()).getParent() + "/" + m.getName() + m.getPath().substring(m.getPath().length() - 4));
            paths[i] = m.getPath();
        }
        return paths;
    }

    private static MainActivitySaver open() {
        return Robolectric.buildActivity(MainActivitySaver.class).setup().get();
    }

    /**
     * Each mode gets a jpg and a gif at 1000, 3000 and 2000 s and an mp4 at 4000 s. The Images tab
     * must drop the newer mp4 and list gif, mid, old.
     */
    @Test
    public void imagesTabsListJpgAndGifStatusesNewestFirst() throws Exception {
        for (int type : CYCLE) {
            put(STATUSES[type], "old.jpg", 1000);
            put(STATUSES[type], "new.gif", 3000);
            put(STATUSES[type], "mid.jpg", 2000);
            put(STATUSES[type], "clip.mp4", 4000);
        }
        MainActivitySaver saver = open();
        for (int type : CYCLE) {
            String d = STATUSES[type];
            assertArrayEquals(new String[]{d + "new.gif", d + "mid.jpg", d + "old.jpg"}, listed(saver, type, 0));
        }
    }

    @Test
    public void videosTabsListTheMp4StatusesNewestFirst() throws Exception {
        // The Videos tab must skip pic.jpg, although it is newer than old.mp4.
        for (int type : CYCLE) {
            put(STATUSES[type], "old.mp4", 1000);
            put(STATUSES[type], "pic.jpg", 2000);
            put(STATUSES[type], "new.mp4", 3000);
        }
        MainActivitySaver saver = open();
        for (int type : CYCLE) {
            assertArrayEquals(new String[]{STATUSES[type] + "new.mp4", STATUSES[type] + "old.mp4"}, listed(saver, type, 1));
        }
    }

    @Test
    public void savedTabsListWhatWasSavedForTheirModeNewestFirst() throws Exception {
        // The Saved tab lists jpg, mp4 and gif together but drops d.txt, the newest file.
        for (int type : CYCLE) {
            put(SAVED[type], "a.jpg", 1000);
            put(SAVED[type], "b.mp4", 2000);
            put(SAVED[type], "c.gif", 3000);
            put(SAVED[type], "d.txt", 4000);
        }
        MainActivitySaver saver = open();
        for (int type : CYCLE) {
            String d = SAVED[type];
            assertArrayEquals(new String[]{d + "c.gif", d + "b.mp4", d + "a.jpg"}, listed(saver, type, 2));
        }
    }

    @Test
    public void missingFoldersShowTheEmptyTextAndTheNotInstalledToast() throws Exception {
        MainActivitySaver saver = open();
        for (int type : CYCLE) {
            // Walks the tabs from Saved to Images in each mode; all three show the empty text when
            // the folders are missing.
            for (int tab = 2; tab >= 0; tab--) {
                TextView empty = tab(saver, type, tab).findViewById(R.id.textView);
                assertEquals(View.VISIBLE, empty.getVisibility());
                assertEquals(EMPTY, empty.getText().toString());
            }
            // Only type 1's toast names Dual Space. The toasts are reset so the next mode's check
            // sees only its own toast.
            assertTrue(ShadowToast.showedToast(type == 1 ? "Dual Space WhatsApp is not Installed" : "WhatsApp is not Installed"));
            ShadowToast.reset();
        }
    }

    @Test
    public void unreadableFoldersShowTheEmptyTextUntilARefreshFindsFiles() throws Exception {
        // Images and Videos read the statuses folder and Saved reads the saved folder, so
        // folders[tab][type] is the path each tab lists.
        String[][] folders = {STATUSES, STATUSES, SAVED};
        String[] names = {"pic.jpg", "clip.mp4", "a.jpg"};
        for (int type : CYCLE) {
            for (String[] folder : folders) {
                // A plain file where the folder should be: it exists but lists as null.
                new File(folder[type]).getParentFile().mkdirs();
                // Creating the same statuses path a second time only returns false, leaving one
                // plain file.
                new File(folder[type]).createNewFile();
            }
        }
        MainActivitySaver saver = open();
        for (int type : CYCLE) {
            for (int tab = 0; tab < 3; tab++) {
                assertEquals(0, listed(saver, type, tab).length);
                View view = tab(saver, type, tab);
                assertEquals(View.VISIBLE, view.findViewById(R.id.textView).getVisibility());
                // For the Videos tab the path is already a directory holding pic.jpg, so delete()
                // fails and the tab first lists zero rows, since that folder has no mp4.
                new File(folders[tab][type]).delete();
                put(folders[tab][type], names[tab], 1000);
                ViewPager pager = saver.findViewById(PAGERS[type]);
                ((SwipeRefreshLayout.OnRefreshListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab)).onRefresh();
                RecyclerView list = view.findViewById(R.id.rv_status);
                // One row appears after the refresh, and the empty text must then be hidden.
                TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
                assertEquals(View.GONE, view.findViewById(R.id.textView).getVisibility());
            }
        }
    }

    private static RecyclerView.ViewHolder row(MainActivitySaver saver, int type, int tab) throws InterruptedException {
        RecyclerView list = tab(saver, type, tab).findViewById(R.id.rv_status);
        // Waits until the first row is bound, since the listing fills the adapter asynchronously.
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void savingASavedTabRowKeepsItsBytes() throws Exception {
        // The file already sits in the saved folder, so saving that row writes onto itself, and
        // its bytes must stay the same.
        File saved = put(SAVED[0], "kept.jpg", 1000);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        row(open(), 0, 2).itemView.findViewById(R.id.img_btn_download).performClick();
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aRowSavesIntoItsModeFolderSharesAndOpensFullScreen() throws Exception {
        // Each mode gets one picture, and only WhatsApp mode also gets a clip, at 2000 s.
        for (int type : CYCLE) put(STATUSES[type], "pic.jpg", 1000);
        File clip = put(STATUSES[0], "clip.mp4", 2000);
        MainActivitySaver saver = open();
        for (int type : CYCLE) {
            row(saver, type, 0).itemView.findViewById(R.id.img_btn_download).performClick();
            // Saving keeps the file name and writes into the current mode's saved folder.
            File copy = new File(SAVED[type], "pic.jpg");
            assertArrayEquals(Files.readAllBytes(new File(STATUSES[type], "pic.jpg").toPath()), Files.readAllBytes(copy.toPath()));
            // The last broadcast must carry the copy's file URI.
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(Uri.fromFile(copy), sent.get(sent.size() - 1).getData());
        }
        String[] kinds = {"image/jpg", "video/mp4"};
        for (int tab = 0; tab < 2; tab++) {
            File file = tab == 0 ? new File(STATUSES[0], "pic.jpg") : clip;
            View row = row(saver, 0, tab).itemView;
            // Only the Videos row is saved here, because the picture was already saved in the loop
            // above.
            if (tab == 1) {
                row.findViewById(R.id.img_btn_download).performClick();
                assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(SAVED[0], "clip.mp4").toPath()));
            }
            // Sharing starts a chooser that wraps the real intent, whose type and stream are the
            // status file itself rather than the saved copy.
            row.findViewById(R.id.img_btn_share).performClick();
            Intent chooser = shadowOf(saver).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(kinds[tab], share.getType());
            assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

            // Tapping a row opens ImageActivity for both kinds. A picture loads its drawable
            // asynchronously and hides the video view, while a clip hides the image and sets the
            // VideoView's path.
            row.performClick();
            Intent open = shadowOf(saver).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
            ImageActivity full = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
            ImageView image = full.findViewById(R.id.full_image);
            VideoView video = full.findViewById(R.id.full_video);
            if (tab == 0) {
                assertEquals(View.GONE, video.getVisibility());
                TestHost.waitFor(() -> image.getDrawable() != null);
            } else {
                assertEquals(View.GONE, image.getVisibility());
                assertEquals(View.VISIBLE, video.getVisibility());
                assertEquals(file.getPath(), shadowOf(video).getVideoPath());
            }
        }
    }
}
