/*
 * Runs the splash screen with and without a network. Online, the server is started and
 * connectivity is set to a connected Wi-Fi network before setup(). The splash then fetches the ad
 * config, stores each field in App's statics and starts MainActivity, which TestHost.next waits
 * for and builds. Offline, it shows a non-cancelable "No internet connection" dialog and starts
 * nothing. Its "Try again" button finishes the splash and starts a new one.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashFetchesTheAdConfigAndOpensTheHomeScreen() throws Exception {
        // Starts the server once per JVM, or reuses one already listening on port 8089.
        TestHost.startServer();
        ActivityController<Splash_Activity> controller = Robolectric.buildActivity(Splash_Activity.class);
        // Connectivity is set on the built activity before setup() runs its lifecycle, so the
        // first network check already sees Wi-Fi.
        TestHost.online(controller.get());
        Splash_Activity splash = controller.setup().get();
        // Returns only once the splash has started MainActivity, so the config answer has been
        // handled by then.
        MainActivity main = TestHost.next(splash, MainActivity.class);
        assertNotNull(App.getApplication());
        assertEquals("true", App.customAdsEnabled);
        // The config answer carries two custom ad entries, kept in the order served.
        assertEquals(2, App.customAdColumns.size());
        // each field of stubs/server/data/config.properties lands in its App field
        assertEquals("ca-app-pub-3940256099942544~3347511713", App.admobAppId);
        assertEquals("ca-app-pub-3940256099942544/1033173712", App.interstitialAdUnitId);
        assertEquals("ca-app-pub-3940256099942544/6300978111", App.bannerAdUnitId);
        assertEquals("ca-app-pub-3940256099942544/2247696110", App.nativeAdUnitId);
        assertEquals("ca-app-pub-3940256099942544/3419835294", App.appOpenAdUnitId);
        assertEquals("4374881", App.unityGameId);
        assertEquals("Banner_Android", App.bannerPlacementId);
        assertEquals("Interstitial_Android", App.interstitialPlacementId);
        assertEquals("stub_zone", App.appLovinZoneId);
        assertEquals("Photo Frame Studio", App.customAdColumns.get(0).getAppname());
        assertEquals("true", App.customAdColumns.get(1).getQureka());
    }

    @Test
    public void splashOfflineOffersTryAgainWhichRestartsIt() throws Exception {
        // Without online() the splash treats the device as offline and shows its dialog during
        // setup.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        TestHost.waitFor(() -> true);
        // Offline, the splash neither requests the config nor opens the home screen.
        assertNull("no config request, no home screen", shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper until the click has made the splash finish itself.
        TestHost.waitFor(splash::isFinishing);
        Intent again = shadowOf(splash).getNextStartedActivity();
        // The activity started after the click is the splash again, not the home screen.
        assertEquals(Splash_Activity.class.getName(), again.getComponent().getClassName());
    }
}
