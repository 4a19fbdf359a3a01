/*
 * Keeps a preference's summary in line with its new value. List preferences show the matching
 * entry label, ringtone preferences show the ringtone title or a silent label, and any other
 * preference shows the raw value as text.
 */
package app.ui;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.velnedex.R;

public final class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String summary = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            // findIndexOfValue returns -1 for a value not among the entries, which clears the
            // summary.
            int index = list.findIndexOfValue(summary);
            preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else if (preference instanceof RingtonePreference) {
            // An empty ringtone value means silent.
            if (TextUtils.isEmpty(summary)) {
                preference.setSummary(R.string.pref_ringtone_silent);
            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(
                        preference.getContext(), Uri.parse(summary));
                // A URI that does not resolve to a ringtone clears the summary instead of showing
                // the raw URI.
                if (ringtone != null) {
                    summary = ringtone.getTitle(preference.getContext());
                    preference.setSummary(summary);
                } else {
                    preference.setSummary(null);
                }
            }
        } else {
            preference.setSummary(summary);
        }
        // Returning true lets the new value be stored.
        return true;
    }
}
