package ads.signals2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ads.signals.SignalsCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalCollectorTest {
    private final List<String> collected = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final SignalsCallback callback = new SignalsCallback() {
        @Override
        public void onSignalsCollected(String signals) {
            collected.add(signals);
        }

        @Override
        public void onSignalsCollectionFailed(String error) {
            failed.add(error);
        }
    };

    @Test
    public void reportsOnceAfterEveryBidHasAnswered() throws Exception {
        SignalCollector collector = new SignalCollector(new SignalCache());
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[] {"i1"}, new String[] {"r1"}, callback);
        assertTrue(collected.isEmpty());

        // The first bid's failure alone does not finish the group.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(collected.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, collected.size());
        assertTrue(failed.isEmpty());
        JSONObject signals = new JSONObject(collected.get(0));
        assertEquals(2, signals.length());
        // The stand-in's bids fail, so each placement maps to null.
        assertTrue(signals.has("i1") && signals.isNull("i1"));
        assertTrue(signals.has("r1") && signals.isNull("r1"));
    }

    @Test
    public void noPlacementsReportAtOnceWhatIsCached() throws Exception {
        SignalCollector collector = new SignalCollector(new SignalCache());
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[0], new String[0], callback);
        assertEquals(List.of(""), collected);

        // Bids of an earlier call stay cached and are reported with a later one.
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[] {"i1"}, new String[0], callback);
        shadowOf(Looper.getMainLooper()).idle();
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[0], new String[0], callback);
        assertEquals(3, collected.size());
        assertTrue(new JSONObject(collected.get(2)).has("i1"));
        assertTrue(failed.isEmpty());
    }
}
