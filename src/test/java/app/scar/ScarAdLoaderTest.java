/*
 * Tests ScarAdLoader in two steps. collect runs getSCARSignals for interstitial and rewarded
 * placements, then drains the main looper so the bids are cached. Each test then loads by
 * AdConfig, whose first argument is the placement id. Outcome records what the listeners hear, and
 * errors receives each AdsError from the handler passed to the loader. A placement that has a bid
 * answers no fill here, and one without a bid goes to the error handler only.
 */
package app.scar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import ads.signals.SignalsCallback;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.scarads.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarRewardedAdListenerWrapper;

import errors.AdsError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loading.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScarAdLoaderTest {
    /** Records what a load reports. */
    static class Outcome implements IScarInterstitialAdListenerWrapper, IScarRewardedAdListenerWrapper {
        /**
         * Events are kept in arrival order, so a duplicate or extra callback fails the equality
         * checks.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode, String errorMessage) {
            events.add("failed " + errorCode);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<AdsError> errors = new ArrayList<>();
    /**
     * The method reference appends each reported AdsError in call order.
     */
    private final ScarAdLoader loader = new ScarAdLoader(errors::add);

    private void collect(String[] interstitials, String[] rewarded) {
        // The callback ignores both outcomes, since the tests need only the bids that collection
        // leaves cached.
        loader.getSCARSignals(context, interstitials, rewarded, new SignalsCallback() {
            @Override
            public void onSignalsCollected(String signals) {
            }

            @Override
            public void onSignalsCollectionFailed(String error) {
            }
        });
        // Draining the looper lets the posted collection finish before any load starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsWithACachedBidReportNoFillAndKeepNothing() {
        collect(new String[] {"p1"}, new String[] {"p2"});
        Outcome interstitial = new Outcome();
        Outcome rewarded = new Outcome();
        loader.loadInterstitialAd(context, new AdConfig("p1", "unit", "adData"), interstitial);
        loader.loadRewardedAd(context, new AdConfig("p2", "unit", "adData"), rewarded);
        // Load answers are also posted, so the looper is drained again before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), interstitial.events);
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), rewarded.events);
        assertTrue(errors.isEmpty());
        // _loadedAds is read by reflection because it is private. A failed load must leave no
        // entry in it.
        Map<?, ?> loaded = ReflectionHelpers.getField(loader, "_loadedAds");
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void placementsWithoutABidGoToTheErrorHandler() {
        // Only p1 gets a bid, and only as an interstitial.
        collect(new String[] {"p1"}, new String[0]);
        Outcome interstitial = new Outcome();
        Outcome rewarded = new Outcome();
        loader.loadInterstitialAd(context, new AdConfig("p9", "unit", "adData"), interstitial);
        // p1-rewarded has no bid either. The lookup is by exact id, so a bid for the similar id p1
        // does not count.
        loader.loadRewardedAd(context, new AdConfig("p1-rewarded", "unit", "adData"), rewarded);
        shadowOf(Looper.getMainLooper()).idle();

        // One error per load, in the order the loads were made.
        assertEquals(2, errors.size());
        assertEquals(AdsError.SOURCE_MISSING, errors.get(0).getCode());
        assertEquals("p9", errors.get(0).getPlacementId());
        assertEquals("p1-rewarded", errors.get(1).getPlacementId());
        // A missing bid goes only to the error handler, and neither listener hears anything.
        assertTrue(interstitial.events.isEmpty());
        assertTrue(rewarded.events.isEmpty());
    }
}
