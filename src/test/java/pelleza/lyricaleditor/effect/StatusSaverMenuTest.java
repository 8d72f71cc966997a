/*
 * Drives MainActivity's side menu into the status saver, then steps through the saver's mode
 * button. Tapping menu row 1 without storage permission only requests WRITE_EXTERNAL_STORAGE and
 * starts nothing. After the permission is granted, the same tap opens MainActivitySaver. Each
 * press of the mode button then shows one of three pagers and sets the toolbar title. On every
 * mode the three tabs keep the same labels and move whichever pager is shown.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelleza.lyricaleditor.effect.statussaver.activity.MainActivitySaver;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverMenuTest {
    @Test
    public void sideMenuOpensTheSaverAfterThePermissionAndTheModeButtonCyclesThePagers() throws Exception {
        // The home screen talks to the server, so it is started and the activity is put online
        // before setup().
        TestHost.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        TestHost.online(controller.get());
        MainActivity main = controller.setup().get();
        // Opens the side menu; its rows are bound asynchronously, so the test waits for row 1 to
        // exist.
        main.findViewById(R.id.menuslider).performClick();
        RecyclerView menu = main.findViewById(R.id.list);
        TestHost.waitFor(() -> menu.findViewHolderForAdapterPosition(1) != null);

        // Without the storage permission the tap only asks for it (request code 2).
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Row 1 is the status saver entry.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing was started, because the tap stopped at the permission request.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Grants on the application's shadow, so the activity's next permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Waits again so the tap reaches a bound row before the click.
        TestHost.waitFor(() -> menu.findViewHolderForAdapterPosition(1) != null);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        MainActivitySaver saver = TestHost.next(main, MainActivitySaver.class);

        TabLayout tabs = saver.findViewById(R.id.tabs);
        TextView title = saver.findViewById(R.id.toolbartext);
        View mode = saver.findViewById(R.id.btn_mode);
        // Mode button order: WhatsApp, Business, GB, WhatsApp again.
        int[] pagers = {R.id.viewPager, R.id.viewPagerbusiness, R.id.viewPagergb, R.id.viewPager};
        String[] titles = {"Status Saver", "Business Status Saver", "GB Status Saver", "Status Saver"};
        // Pass 0 checks the state right after opening, and each later pass clicks once. The fourth
        // pass, after three clicks, must be back on viewPager.
        for (int m = 0; m < pagers.length; m++) {
            if (m > 0) mode.performClick();
            // Of all three pagers, only the one for this mode is visible; the others are GONE.
            for (int id : new int[]{R.id.viewPager, R.id.viewPagerbusiness, R.id.viewPagergb}) {
                assertEquals(id == pagers[m] ? View.VISIBLE : View.GONE, saver.findViewById(id).getVisibility());
            }
            ViewPager shown = saver.findViewById(pagers[m]);
            assertEquals(titles[m], title.getText().toString());
            // Every mode shows the same three tabs with the same labels.
            assertEquals(3, tabs.getTabCount());
            assertEquals("Images", tabs.getTabAt(0).getText().toString());
            assertEquals("Videos", tabs.getTabAt(1).getText().toString());
            assertEquals("Saved", tabs.getTabAt(2).getText().toString());
            // The tabs drive the pager now shown.
            tabs.getTabAt(2).select();
            assertEquals(2, shown.getCurrentItem());
            tabs.getTabAt(0).select();
            assertEquals(0, shown.getCurrentItem());
        }
    }
}
