/*
 * Checks that ExtendableSavedState survives a Parcel round trip. States are Bundles stored under
 * keys in its states map. roundTrip writes a state followed by a marker int, reads it back through
 * CREATOR with or without a ClassLoader, and then expects the marker. The marker proves the reader
 * consumed exactly the bytes the writer produced.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtendableSavedStateTest {
    /** Writes the state followed by a marker, then reads it back with the given creator form. */
    private static ExtendableSavedState roundTrip(ExtendableSavedState state, boolean withLoader) {
        // The parcel comes from the shared pool and goes back to it in finally, even when an
        // assertion fails.
        Parcel parcel = Parcel.obtain();
        try {
            state.writeToParcel(parcel, 0);
            parcel.writeInt(0x5AFE);
            // Reading must start from the beginning of what was written.
            parcel.setDataPosition(0);
            // The cast works only if CREATOR implements ClassLoaderCreator; otherwise a
            // ClassCastException fails the test. Both forms are checked because the platform may
            // call either one.
            ExtendableSavedState read = withLoader
                    ? ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                            .createFromParcel(parcel, ExtendableSavedStateTest.class.getClassLoader())
                    : ExtendableSavedState.CREATOR.createFromParcel(parcel);
            // The state reads back exactly what it wrote: what follows it is still in place.
            assertEquals(0x5AFE, parcel.readInt());
            return read;
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void statesUnderKeysSurviveTheParcelInBothCreatorForms() {
        // EMPTY_STATE is the marker AbsSavedState uses for having no parent state. The assertSame
        // checks below show it reads back as that same instance.
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putString("text", "hello");
        Bundle second = new Bundle();
        second.putInt("count", 7);
        state.states.put("first", first);
        state.states.put("second", second);

        // The same state is written twice, once for each creator form.
        for (boolean withLoader : new boolean[] {false, true}) {
            ExtendableSavedState read = roundTrip(state, withLoader);
            assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
            // Exactly two entries means no key was lost and none was added.
            assertEquals(2, read.states.size());
            assertEquals("hello", read.states.get("first").getString("text"));
            assertEquals(7, read.states.get("second").getInt("count"));
        }
    }

    @Test
    public void emptyStateReadsBackEmpty() {
        // With an empty map, the read must still reach the marker and find no entries.
        ExtendableSavedState read = roundTrip(new ExtendableSavedState(AbsSavedState.EMPTY_STATE), false);
        assertEquals(0, read.states.size());
        assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
    }
}
