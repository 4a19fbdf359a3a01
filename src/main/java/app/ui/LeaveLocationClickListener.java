/*
 * Click handler for leaving a location. It reads the signed-in user's profile id from the settings
 * fragment's preferences and shows a yes/no dialog. The yes button gets a
 * LocationMemberClickListener built with this listener and that id; the no button has no listener
 * and only closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.velnedex.R;

public class LeaveLocationClickListener implements View.OnClickListener {
    public final LocationSettingsFragment settingsFragment;
    public LeaveLocationClickListener(LocationSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // A missing profile_id yields 0, which is still passed on to the yes handler.
        long profileId = LocationSettingsFragment.getPreferences(settingsFragment).getLong("profile_id", 0L);
        String s = "Remove user " + profileId + " from location " + LocationSettingsFragment.getLocationId(settingsFragment);

        new AlertDialog.Builder(settingsFragment.getActivity()).setTitle(this.settingsFragment.getString(R.string.leave_location)).setMessage(this.settingsFragment.getString(R.string.confirm_self_leave_location)).setPositiveButton(this.settingsFragment.getString(R.string.yes_leave_location), new LocationMemberClickListener(this, profileId)).setNegativeButton(this.settingsFragment.getString(R.string.no), null).show();
    }
}
