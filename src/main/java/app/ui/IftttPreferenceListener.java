/*
 * Opens the applets screen when its preference is clicked; returning false leaves the click to the
 * preference's default handling.
 */
package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.GlobalSettingsActivity;
import com.velnedex.IftttApplets;

public class IftttPreferenceListener implements Preference.OnPreferenceClickListener {
    public final GlobalSettingsActivity.GlobalSettingsFragment settingsOwner;

    public IftttPreferenceListener(GlobalSettingsActivity.GlobalSettingsFragment settingsOwner) {
        this.settingsOwner = settingsOwner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent myIntent = new Intent(settingsOwner.getActivity(), IftttApplets.class);
        settingsOwner.startActivity(myIntent);
        return false;
    }
}
