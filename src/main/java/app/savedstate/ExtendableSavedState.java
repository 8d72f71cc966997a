/*
 * Carries a map of named Bundles alongside a view's superclass saved state, so several pieces of
 * state can travel through one Parcelable. writeToParcel writes the superclass state, then the
 * entry count, the keys as a string array and the Bundles as a typed array; the private Parcel
 * constructor reads them back in that same order, and CREATOR routes both unmarshalling paths to
 * it.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        final int size = states.size();
        out.writeInt(size);

        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];

        // Keys and values are copied into parallel arrays by index, so keys[i] and bundles[i] are
        // one entry when read back.
        for(int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        // The count sizes both arrays, and both array reads expect exactly this many elements.
        final int size = source.readInt();
        String[] keys = new String[size];
        source.readStringArray(keys);

        Bundle[] bundles = new Bundle[size];
        source.readTypedArray(bundles, Bundle.CREATOR);

        this.states = new SimpleArrayMap<>(size);
        for(int i = 0; i < size; i++) {
            this.states.put(keys[i], bundles[i]);
        }
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            // Without a class loader, null is passed on to the superclass state.
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
