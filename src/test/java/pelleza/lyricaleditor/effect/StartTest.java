package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashFetchesTheAdConfigAndOpensTheHomeScreen() throws Exception {
        TestHost.startServer();
        ActivityController<Splash_Activity> controller = Robolectric.buildActivity(Splash_Activity.class);
        TestHost.online(controller.get());
        Splash_Activity splash = controller.setup().get();
        MainActivity main = TestHost.next(splash, MainActivity.class);
        assertNotNull(App.getApplication());
        assertEquals("true", App.enabledFlag);
        assertEquals(2, App.customAdColumns.size());
    }
}
