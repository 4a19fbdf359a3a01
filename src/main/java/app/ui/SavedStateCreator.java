/*
 * Rebuilds SeekBarDialogPreference.SavedState objects from a Parcel and allocates arrays of them,
 * as Android's Parcelable restore path requires.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnedex.SeekBarDialogPreference;

public final class SavedStateCreator implements Parcelable.Creator<SeekBarDialogPreference.SavedState> {
    @Override
    public SeekBarDialogPreference.SavedState createFromParcel(Parcel in) {
        return new SeekBarDialogPreference.SavedState(in);
    }

    @Override
    public SeekBarDialogPreference.SavedState[] newArray(int size) {
        // Returns an array of nulls of the given size for the caller to fill.
        return new SeekBarDialogPreference.SavedState[size];
    }
}
