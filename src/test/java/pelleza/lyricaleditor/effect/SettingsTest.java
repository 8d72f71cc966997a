/*
 * Checks three screens under Robolectric. The settings switches write the "play" and
 * "notification" booleans to the package-named preferences, and the notification switch also flips
 * OneSignal's push flag, which the test reads through reflection. The privacy page loads its
 * address into a WebView and hides its progress bar once the chrome client reports 100. The
 * app-open ad manager, found among the application's lifecycle callbacks, asks for an ad each time
 * the process comes back to the foreground. The @After hook turns push back on so the flag set
 * here does not carry into later tests.
 */
package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.onesignal.OneSignal;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Settings, the privacy page and the app-open ad manager. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The push flag lives in a static field of OneSignal, so it is set back to enabled after every
     * test.
     */
    @After
    public void resetOneSignal() {
        OneSignal.disablePush(false);
    }

    /**
     * Reads the private static flag behind disablePush, so the test sees exactly what the switch
     * did.
     */
    static boolean pushDisabled() {
        return ReflectionHelpers.getStaticField(OneSignal.class, "pushDisabled");
    }

    @Test
    public void switchesPersistAndTurnPushOffAndOn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The file is named after the package and opened with mode 0, the same file the activity
        // writes to.
        SharedPreferences prefs = settings.getSharedPreferences(settings.getPackageName(), 0);
        assertTrue(settings.playSwitch.isChecked()); // both default to on
        assertTrue(settings.notificationSwitch.isChecked());

        // One click on each switch turns both off, and the notification click must also disable
        // push.
        settings.playSwitch.performClick();
        settings.notificationSwitch.performClick();
        assertFalse(prefs.getBoolean("play", true));
        assertFalse(prefs.getBoolean("notification", true));
        assertTrue(pushDisabled());

        // A second activity reads only what was stored, so this proves the values persist rather
        // than sitting in the first activity's fields.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(reopened.playSwitch.isChecked());
        assertFalse(reopened.notificationSwitch.isChecked());
        // Turning notifications back on must write true and clear the push flag again.
        reopened.notificationSwitch.performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(pushDisabled());
    }

    @Test
    public void privacyPageLoadsItsUrlAndHidesTheBarWhenDone() {
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView web = page.findViewById(R.id.webview_privacypolicy);
        assertEquals("https://privacy.example/home", shadowOf(web).getLastLoadedUrl());
        View bar = page.findViewById(R.id.progress_policy);
        // A progress of 40 leaves the bar shown, and only the report of 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void appOpenManagerAsksForAnAdWhenTheAppComesToTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // Application keeps its registered callbacks in the private list
        // mActivityLifecycleCallbacks, and the manager registers itself there, so the test finds
        // it by type.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        AppOpenManager manager = (AppOpenManager) callbacks.stream().filter(c -> c instanceof AppOpenManager).findFirst().get();
        // the manifest's initializer, which the host starts before any activity (Robolectric installs no providers itself)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // loadCallback stays null until a load is asked for, so it shows whether a request
        // happened.
        assertNull("no request before the app is in the foreground", ReflectionHelpers.getField(manager, "loadCallback"));

        // Starting the first activity moves the process to the foreground, which must trigger the
        // ad request.
        ActivityController<PrivacyPolicy> page = Robolectric.buildActivity(PrivacyPolicy.class).setup();
        Object first = ReflectionHelpers.getField(manager, "loadCallback");
        assertNotNull("AppOpenAd.load was asked", first);
        // Idling the main looper delivers the load result, after which no ad is available.
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in's no fill
        assertFalse(manager.isAdAvailable());

        page.pause().stop(); // to the background (ProcessLifecycleOwner waits 700 ms) and back
        // The clock is moved a full second so the delayed stop is dispatched; otherwise the
        // restart would count as the same foreground stay and no new request would follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.start();
        // Each request stores a new callback object, so a different instance proves a second load.
        assertNotSame("asked again", first, ReflectionHelpers.getField(manager, "loadCallback"));
    }
}
