package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.velnedex.R;

/**
 * Asks the user to confirm before removing their own profile from this location.
 */
public class LeaveLocationClickListener implements View.OnClickListener {
    public final LocationSettingsFragment settingsFragment;
    public LeaveLocationClickListener(LocationSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // A missing profile_id reads as 0.
        long profileId = LocationSettingsFragment.getPreferences(settingsFragment).getLong("profile_id", 0L);
        c.a.a.a.a_2.a("Remove user ", profileId, " from location ").append(LocationSettingsFragment.getLocationId(settingsFragment)).toString();

        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(settingsFragment.g()).setTitle(this.settingsFragment.a(R.string.leave_location)).setMessage(this.settingsFragment.a(R.string.confirm_self_leave_location)).setPositiveButton(this.settingsFragment.a(R.string.yes_leave_location), new LocationMemberClickListener(this, profileId)).setNegativeButton(this.settingsFragment.a(R.string.no), null).show();
    }
}
