/*
 * Opens the billing details screen when its preference is clicked; the result returns to the
 * settings fragment's onActivityResult under request code 102.
 */
package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.BillingDetails;
import com.velnedex.GlobalSettingsActivity;

public class BillingPreferenceListener implements Preference.OnPreferenceClickListener {
    public final GlobalSettingsActivity.GlobalSettingsFragment settingsOwner;

    public BillingPreferenceListener(GlobalSettingsActivity.GlobalSettingsFragment settingsOwner) {
        this.settingsOwner = settingsOwner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settingsOwner.getActivity(), BillingDetails.class);
        settingsOwner.startActivityForResult(intent, 102);
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
