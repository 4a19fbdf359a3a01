/*
 * Keeps the progress text of a seek bar dialog preference in step with the bar: each change shows
 * the minimum plus the bar's value, followed by the optional message text.
 */
package app.ui;

import android.widget.SeekBar;

import com.velnedex.SeekBarDialogPreference;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SeekBarDialogPreference preference;

    public SeekBarListener(SeekBarDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // The bar's value is an offset from the minimum: with minimum 5 and value 3 the text reads
        // "8".
        String t = String.valueOf(SeekBarDialogPreference.getMinValue(preference) + value);
        SeekBarDialogPreference.getProgressText(preference).setText(SeekBarDialogPreference.getMessageText(preference) != null ? t.concat(SeekBarDialogPreference.getMessageText(preference).toString()) : t);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }
}
