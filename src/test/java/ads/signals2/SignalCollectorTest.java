/*
 * Exercises SignalCollector by calling collectSignals with a SignalCache and a callback that
 * records each answer in one of two lists. Answers are posted to the main looper, so the tests
 * step it before checking which list was filled. The tests also check which cache receives the
 * bids.
 */
package ads.signals2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ads.signals.SignalsCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalCollectorTest {
    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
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
        // Nothing has failed yet on return, because the bid answers come later through the main
        // looper.
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[] {"i1"}, new String[] {"r1"}, callback);
        assertTrue(failed.isEmpty());

        // The first bid's failure alone does not finish the group.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(failed.isEmpty());
        // idle runs every queued task, including tasks posted by the ones it runs, until the queue
        // is empty.
        shadowOf(Looper.getMainLooper()).idle();

        // The stand-in's bids fail, and with no token at all the collection fails.
        assertEquals(1, failed.size());
        // Only the message text is checked, by substring.
        assertTrue(failed.get(0).contains("Google Play services is not available"));
        assertTrue(collected.isEmpty());
    }

    @Test
    public void eachCallReportsOnlyItsOwnBidsIntoItsOwnCache() throws Exception {
        SignalCache first = new SignalCache();
        SignalCollector collector = new SignalCollector(first);
        // A second collector with its own cache is built and left unused, so the bid found in
        // first shows that the results stay with their own collector.
        new SignalCollector(new SignalCache());
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[] {"i1"}, new String[0], callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.getBid("i1"));

        // A later call without placements reports nothing of the earlier call's bids.
        collector.collectSignals(RuntimeEnvironment.getApplication(), new String[0], new String[0], callback);
        // No looper step comes before this check, so a call without placements reports its
        // empty-string signal before collectSignals returns. failed still holds only the first
        // call's failure.
        assertEquals(List.of(""), collected);
        assertEquals(1, failed.size());
    }
}
