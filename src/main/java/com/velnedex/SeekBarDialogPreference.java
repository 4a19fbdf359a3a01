/*
 * Provides a settings entry that opens a dialog with a seek bar for picking an integer between
 * minValue and maxValue. setCurrentValue clamps every value into that range, and it persists and
 * notifies only when the value changes. setMinValue and setMaxValue re-clamp the current value
 * through it. The seek bar works in offsets from minValue, which are turned back into values when
 * the dialog is confirmed and offered to the change listener first. The minimum, maximum and
 * current value survive instance-state saves inside SavedState.
 */
package com.velnedex;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.SavedStateCreator;
import app.ui.SeekBarDialogAttrs;
import app.ui.SeekBarListener;

public class SeekBarDialogPreference extends DialogPreference {
    public int minValue;
    public int maxValue;
    public int currentValue;
    public CharSequence dialogMessage;
    public TextView progressText;
    public SeekBar seekBar;

    public SeekBarDialogPreference(Context context) {
        super(context, null);

        TypedArray customAttrs = context.getTheme().obtainStyledAttributes(null,
                SeekBarDialogAttrs.SeekBarDialogPreference, 0, 0);

        try {
            // The minimum is set while the maximum is still 0, so a minimum attribute of 10 clamps
            // current to 10 and persists it before the maximum is applied. The defaults are 0 and
            // 100.
            this.setMinValue(customAttrs.getInteger(1, 0));
            this.setMaxValue(customAttrs.getInteger(0, 100));
            this.dialogMessage = customAttrs.getString(2);
        } finally {
            // Recycling in finally returns the array even if reading an attribute throws.
            customAttrs.recycle();
        }

        this.setDialogLayoutResource(R.layout.preference_seek_bar_dialog);
        this.setPositiveButtonText(android.R.string.ok);
        this.setNegativeButtonText(android.R.string.cancel);
        this.setDialogIcon(null);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The default comes from the XML attribute as an int, or 0 when it is absent.
        return a.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(boolean restore, Object defaultValue) {
        this.setCurrentValue(
                restore ? this.getPersistedInt(0) : (Integer)defaultValue);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState myState = new SavedState(superState);

        myState.minValue = this.minValue;
        myState.maxValue = this.maxValue;
        myState.currentValue = this.currentValue;

        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked. Any other state, null included, goes to the
        // superclass untouched.
        if (state != null && state.getClass().equals(SeekBarDialogPreference.SavedState.class)) {
            SavedState myState = (SavedState)state;
            // The bounds are restored before the current value, so the current value is clamped
            // against the restored range.
            this.setMinValue(myState.minValue);
            this.setMaxValue(myState.maxValue);
            this.setCurrentValue(myState.currentValue);
            super.onRestoreInstanceState(myState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        this.setCurrentValue(Math.max(this.currentValue, this.minValue));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        this.setCurrentValue(Math.min(this.currentValue, this.maxValue));
    }

    public void setCurrentValue(int currentValue) {
        // The value is clamped into [minValue, maxValue]: with 10 and 50, an input of 70 becomes
        // 50 and an input of 3 becomes 10.
        int newValue = Math.max(Math.min(currentValue, this.maxValue), this.minValue);

        // An unchanged value skips both persisting and change notification.
        if (newValue == this.currentValue) return;

        this.currentValue = newValue;
        this.persistInt(this.currentValue);
        this.notifyChanged();
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        TextView dialogMessageText = (TextView)view.findViewById(R.id.text_dialog_message);
        dialogMessageText.setText(this.getDialogMessage());
        this.progressText = (TextView)view.findViewById(R.id.text_progress);

        this.seekBar = (SeekBar)view.findViewById(R.id.seek_bar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // The bar runs from 0: with min 10, max 50 and current 25, the bar's max is 40 and its
        // progress is 15.
        this.seekBar.setMax(this.maxValue - this.minValue);
        this.seekBar.setProgress(this.currentValue - this.minValue);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Progress is turned back into a value (15 becomes 25), and a change listener
            // returning false vetoes the update.
            int newValue = this.seekBar.getProgress() + this.minValue;
            if (this.callChangeListener(newValue)) {
                this.setCurrentValue(newValue);
            }
        }
    }

    public static class SavedState extends Preference.BaseSavedState {
        public int minValue;
        public int maxValue;
        public int currentValue;

        /**
         * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();

        public SavedState(Parcel source) {
            super(source);
            // The read order must match the write order in writeToParcel.
            this.minValue = source.readInt();
            this.maxValue = source.readInt();
            this.currentValue = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.minValue);
            dest.writeInt(this.maxValue);
            dest.writeInt(this.currentValue);
        }
    }

    public static int getMinValue(SeekBarDialogPreference object) {
        return object.minValue;
    }

    public static CharSequence getMessageText(SeekBarDialogPreference object) {
        return object.dialogMessage;
    }

    public static TextView getProgressText(SeekBarDialogPreference object) {
        return object.progressText;
    }
}
