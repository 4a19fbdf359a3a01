/*
 * Opens the subscription detail screen for the fragment's location under request code 108. It
 * passes the location id and, when there is one, the subscription as a JSON string.
 */
package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.SubscriptionDetailActivity;

public class SubscriptionPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final LocationSettingsFragment locationHelper;

    public SubscriptionPreferenceClickListener(LocationSettingsFragment fragment) {
        this.locationHelper = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(locationHelper.getActivity().getBaseContext(), SubscriptionDetailActivity.class);
        intent.putExtra("locId", LocationSettingsFragment.getLocationId(locationHelper));
        // Without a subscription the extra is left out entirely, rather than sent as the string
        // "null".
        if (LocationSettingsFragment.getSubscription(locationHelper) != null) {
            intent.putExtra("subscription", LocationSettingsFragment.getSubscription(locationHelper).toString());
        }

        locationHelper.startActivityForResult(intent, 108, null);

        // Returning true marks the click as handled.
        return true;
    }

}
