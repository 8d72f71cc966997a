/*
 * Drives the home screen under Robolectric the way a user reaches it. home() starts the server and
 * runs the splash online. It then builds MainActivity from the intent the splash started and waits
 * until both adapters exist and App.adFirstPosition reads 2. Each test then checks one area: the
 * category and video grids with their ad rows and dialogs, paging on scroll, category switching,
 * pull-to-refresh, the tap counter that leads to the full-screen ad, and the side menu.
 * MainActivity, CategoryAdapter and App keep lists, ids and ad counters in static fields, so
 * resetStatics puts them back around every test to keep tests from leaking into each other.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pelleza.lyricaleditor.effect.statussaver.activity.MainActivitySaver;

/** The home screen against the server stand-in, from the splash on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Runs both before and after each test because static state outlives the activity. The values
     * set here are the ones home() and the assertions start from, such as category 17 and
     * adFirstPosition 5 before the ad config replaces it.
     */
    @Before
    @After
    public void resetStatics() {
        MainActivity.videoList = new ArrayList<>();
        MainActivity.categoryList = new ArrayList<>();
        MainActivity.categoryId = "17";
        // Written by reflection rather than assigned like the other fields, so this reset depends
        // on the field keeping exactly this name.
        ReflectionHelpers.setStaticField(CategoryAdapter.class, "selectedPosition", 0);
        App.adCounter = 0;
        App.adFirstPosition = 5;
        App.defaultVideo = null;
        App.customAdColumns = new ArrayList<>();
    }

    /** The user's way in: the splash (on line) fetches the ad config and opens the home screen, which loads its lists. */
    static MainActivity home() throws Exception {
        TestHost.startServer();
        ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class);
        // Marked online before setup so the connectivity check made while the activity is created
        // already sees a network.
        TestHost.online(splash.get());
        splash.setup();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the intent it polled.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept on the same
        // call that finds it non-null instead of being read a second time.
        TestHost.waitFor(() -> (started[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        // Built from the splash's own intent so MainActivity gets whatever the splash put into it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started[0]);
        TestHost.online(controller.get());
        MainActivity main = controller.setup().get();
        // adFirstPosition is 5 after resetStatics, and the promo entry sets it to 2, so waiting
        // for 2 together with both adapters means the config and both list loads have been
        // applied.
        TestHost.waitFor(() -> main.videoAdapter != null && main.categoryAdapter != null && App.adFirstPosition == 2);
        return main;
    }

    /**
     * Adapter items can exist before their views are laid out and bound, so this waits until the
     * RecyclerView has a holder at the position.
     */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws Exception {
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void homeShowsCategoriesGridWithNativeAdRowsDialogsAndCustomBanner() throws Exception {
        // Records one earlier session in the rating dialog's preferences, so this launch counts as
        // the second, the session on which the test expects the rating dialog to appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("RatingDialog", 0).edit().putInt("session_count", 1).commit();
        MainActivity main = home();
        // getLatestAlertDialog returns null when no AlertDialog was shown, so this proves the
        // no-connection dialog stayed away while online.
        assertNull("online: no connection dialog", ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(View.VISIBLE, main.categoryRecycler.getVisibility());
        assertEquals(3, main.categoryAdapter.getItemCount());
        assertEquals("Love", text(holder(main.categoryRecycler, 0).itemView, R.id.cat_title).getText().toString());
        assertEquals("Sad", text(holder(main.categoryRecycler, 1).itemView, R.id.cat_title).getText().toString());

        // page 1 of category 17: ten videos and one ad row after the eighth
        assertEquals(11, main.videoAdapter.getItemCount());
        // Position 8 is the only row of view type 1. Every other row, 0 to 7 and 9 to 10, is a
        // video of type 0.
        for (int i = 0; i < 11; i++) assertEquals("row " + i, i == 8 ? 1 : 0, main.videoAdapter.getItemViewType(i));
        View first = holder(main.videoRecycler, 0).itemView;
        assertEquals(MainActivity.videoList.get(0).getVname(), text(first, R.id.video_name).getText().toString());
        // Compared with formatCount of the same value, so this checks that the count reaches the
        // row, not how it is formatted.
        assertEquals(VideoAdapter.formatCount(MainActivity.videoList.get(0).getviews()), text(first, R.id.viewtext).getText().toString());
        List<String> customNames = new ArrayList<>();
        App.customAdColumns.forEach(c -> customNames.add(c.getAppname()));
        assertEquals(2, customNames.size());
        // The ad row's holder is bound before its content, and the app name view only appears once
        // the fallback ad is inflated into it, hence the wait on the next line.
        View adRow = holder(main.videoRecycler, 8).itemView;
        TestHost.waitFor(() -> adRow.findViewById(R.id.txtappname) != null); // native no fill -> custom native ad
        assertTrue(customNames.contains(text(adRow, R.id.txtappname).getText().toString()));

        // banner chain: AdMob, Unity, AppLovin all no fill -> the custom banner
        View banner = main.findViewById(R.id.banner_ads);
        TestHost.waitFor(() -> banner.findViewById(R.id.txtappname) != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(customNames.contains(text(banner, R.id.txtappname).getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.adView_banner_applovin).getVisibility());

        Dialog promo = null;
        boolean rating = false;
        // ShadowDialog keeps every dialog shown during the test. Both the rating dialog and the
        // promo are picked out of that one list, the promo by having an appname view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RatingDialog && d.isShowing()) rating = true;
            if (d.findViewById(R.id.appname) != null) promo = d;
        }
        assertTrue("rating dialog on the second session", rating);
        assertNotNull("promo dialog", promo);
        assertTrue(promo.isShowing());
        assertEquals("Photo Frame Studio", text(promo.getWindow().getDecorView(), R.id.appname).getText().toString());
        assertEquals("Install", text(promo.getWindow().getDecorView(), R.id.rate).getText().toString());
        // Clicking yes must dismiss the promo dialog.
        promo.findViewById(R.id.yes).performClick();
        assertFalse(promo.isShowing());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPageUntilTheLast() throws Exception {
        MainActivity main = home();
        List<int[]> inserted = new ArrayList<>();
        // Records each inserted range so the test can tell that a new page is appended at the end
        // instead of the whole list being replaced.
        main.videoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        NestedScrollView scroll = main.findViewById(R.id.nested);
        // Each pass scrolls to the bottom and waits for nextPage to advance. After page 2 loads it
        // reads "3", and after page 3 it reads "0".
        for (String page : new String[]{"3", "0"}) {
            int rows = main.videoAdapter.getItemCount();
            // A bottom can only be reached once the content is taller than the viewport, and the
            // last row must be laid out before the scroll reaches it.
            TestHost.waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight()
                    && main.videoRecycler.findViewHolderForAdapterPosition(rows - 1) != null);
            // The deepest scroll offset is content height minus viewport height, and reaching it
            // is what asks for the next page.
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
            TestHost.waitFor(() -> page.equals(main.nextPage));
        }
        // page 2 (10 videos, an ad after video 15) lands after the 11 rows shown, page 3 (3 videos, an ad after video 22) after 22
        assertEquals(2, inserted.size());
        assertEquals(11, inserted.get(0)[0]);
        assertEquals(11, inserted.get(0)[1]);
        assertEquals(22, inserted.get(1)[0]);
        // Four rows are inserted: the three videos of page 3 plus one ad row.
        assertEquals(4, inserted.get(1)[1]);
        // Rows 0 to 10 hold videos 1 to 10 and the first ad, and rows 11 to 15 hold videos 11 to
        // 15, so the ad after video 15 sits at row 16. Likewise rows 22 and 23 hold videos 21 and
        // 22, the ad lands at 24 and video 23 at 25.
        assertEquals(1, MainActivity.videoList.get(16).getViewtype());
        assertEquals(1, MainActivity.videoList.get(24).getViewtype());
        assertEquals("123", MainActivity.videoList.get(25).getId());

        // "0": the last page was read, the bottom asks for nothing more
        int rows = main.videoAdapter.getItemCount();
        TestHost.waitFor(() -> main.videoRecycler.findViewHolderForAdapterPosition(rows - 1) != null);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // With nextPage at "0", reaching the bottom must neither show the bottom spinner nor
        // insert rows.
        assertEquals(View.GONE, main.bottomProgress.getVisibility());
        assertEquals(2, inserted.size());
    }

    @Test
    public void pickingACategoryReloadsTheGridWithIt() throws Exception {
        MainActivity main = home();
        VideoAdapter before = main.videoAdapter;
        // The second category is id 18. The test waits for a new adapter object because picking a
        // category replaces the adapter.
        holder(main.categoryRecycler, 1).itemView.findViewById(R.id.viewclick).performClick();
        TestHost.waitFor(() -> main.videoAdapter != before);
        assertEquals("18", MainActivity.categoryId);
        assertEquals(7, main.videoAdapter.getItemCount());
        assertEquals("201", MainActivity.videoList.get(0).getId());
        // "0" means category 18's first page was also its last.
        assertEquals("0", main.nextPage);
    }

    @Test
    public void pullToRefreshReloadsBothLists() throws Exception {
        MainActivity main = home();
        NestedScrollView scroll = main.findViewById(R.id.nested);
        // Loading page 2 first leaves 22 rows, so the refresh is seen to drop them instead of
        // adding to them.
        TestHost.waitFor(() -> main.videoRecycler.findViewHolderForAdapterPosition(10) != null);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestHost.waitFor(() -> "3".equals(main.nextPage));
        scroll.scrollTo(0, 0); // a pull starts at the top
        VideoAdapter videos = main.videoAdapter;
        CategoryAdapter categories = main.categoryAdapter;

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // The listener is taken from the layout's private field so the test can fire the same
        // callback a pull gesture would.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        TestHost.waitFor(() -> main.videoAdapter != videos && main.categoryAdapter != categories);
        assertEquals(11, main.videoAdapter.getItemCount()); // page 1 again, not appended to the 22 rows
        assertEquals(3, main.categoryAdapter.getItemCount());
        // nextPage back at "2" shows paging restarted from page 1.
        assertEquals("2", main.nextPage);
        assertFalse(swipe.isRefreshing());

        // Offline, a pull (which shows the spinner itself) shows the animation and stops the spinner.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The layout itself sets refreshing before it calls onRefresh, so the test does the same
        // and then checks that the offline branch turns it off.
        swipe.setRefreshing(true);
        pull.onRefresh();
        assertEquals(View.VISIBLE, main.findViewById(R.id.animationView).getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Clicks a row's thumbnail, as a user taps a video.
     */
    static void tap(MainActivity main, int position) throws Exception {
        holder(main.videoRecycler, position).itemView.findViewById(R.id.video_thumb).performClick();
        TestHost.waitFor(() -> true);
    }

    static void assertPreviewOpened(MainActivity main) {
        // Each call takes one queued start, so two calls in a row check two separate starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("an activity started", next);
        assertEquals(Preview_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingVideosCountsViewsAndShowsTheCustomAdPastTheThreshold() throws Exception {
        MainActivity main = home(); // the promo entry sets adFirstPosition to 2
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above has emptied the started-activity queue, so every intent read from here on
        // comes from a tap.
        String id = MainActivity.videoList.get(0).getId();
        // Row 0 is tapped twice per round, the ad tap included, so two rounds should raise its
        // view count on the server by 4.
        long views = ServerVideos.fetch(id).getviews();
        View overlay = main.findViewById(R.id.custom_ads);
        // With adFirstPosition at 2, two taps open the preview and the third shows the full-screen
        // ad instead. That resets adCounter to 0, and closing the ad opens the preview that was
        // held back.
        for (int round = 0; round < 2; round++) {
            tap(main, 0);
            tap(main, 1);
            assertPreviewOpened(main);
            assertPreviewOpened(main);
            assertEquals(View.GONE, overlay.getVisibility());

            tap(main, 0); // third tap: interstitial, Unity and AppLovin have no fill -> the custom full-screen ad
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(0, App.adCounter);
            assertTrue(App.customAdColumns.stream().anyMatch(c -> c.getAppname().equals(text(overlay, R.id.txtappname).getText().toString())));
            // The two rounds close the ad in the two ways the screen offers: the close button,
            // then the back key.
            if (round == 0) overlay.findViewById(R.id.btn_close).performClick();
            else main.onBackPressed();
            assertEquals(View.GONE, overlay.getVisibility());
            assertPreviewOpened(main);
        }
        // The lambda cannot throw a checked exception, so a failed fetch is rethrown as an
        // AssertionError, which fails the test.
        TestHost.waitFor(() -> {
            try { return ServerVideos.fetch(id).getviews() == views + 4; } catch (Exception e) { throw new AssertionError(e); }
        });

        // no ad source at all: the preview opens directly and the counter keeps counting
        App.customAdColumns = new ArrayList<>();
        // With the custom ad list empty, nothing can be shown. Every tap opens the preview, and
        // adCounter keeps climbing 1, 2, 3, 4, past the threshold of 2.
        for (int i = 1; i <= 4; i++) {
            tap(main, 2);
            assertPreviewOpened(main);
            assertEquals(i, App.adCounter);
        }
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void sideMenuItemsStartTheirScreens() throws Exception {
        // Granted before home() so the permission is already held when the menu entries are
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = home();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        RecyclerView menu = main.findViewById(R.id.list);
        List<Intent> started = new ArrayList<>();
        // A click on an entry closes the menu, so it is reopened for each of the six entries, and
        // each start is read off the queue once.
        for (int i = 0; i < 6; i++) {
            main.findViewById(R.id.menuslider).performClick();
            assertTrue(menu.isShown());
            holder(menu, i).itemView.performClick();
            assertFalse("menu closes", menu.isShown());
            started.add(shadowOf(main).getNextStartedActivity());
        }
        assertEquals(MyCreation_Activity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(MainActivitySaver.class.getName(), started.get(1).getComponent().getClassName());
        // The share entry wraps its ACTION_SEND in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, started.get(2).getAction());
        Intent share = started.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=pelleza.lyricaleditor.effect", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, started.get(3).getAction());
        // The rate link is compared exactly, scheme included, and it differs in scheme from the
        // shared text above.
        assertEquals("http://play.google.com/store/apps/details?id=pelleza.lyricaleditor.effect", started.get(3).getDataString());
        assertEquals(PrivacyPolicy.class.getName(), started.get(4).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.get(5).getAction());
        // Only checks that the link contains this token, not the whole address.
        assertNotEquals(-1, started.get(5).getDataString().indexOf("iJLF6slPogc"));

        // The settings button sits outside the menu list and opens SettingsActivity directly.
        main.findViewById(R.id.setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
